/*
 * Script command "reset". It reads switches from the argument array and picks a reset type. It
 * sends a warning message over the message bus, then asks the device service to schedule the
 * matching operation after a delay. A switch starts with '-' or '/' and is matched
 * case-insensitively. The value for "delay" is taken from the argument that follows the switch.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * Reset command, supporting all possible types of device reset.
 * Also, ds messages are sent on wipe/reset operations.
 */
public class ResetCommand implements Command {
    /**
     * The default delay is also the minimum. execute raises any smaller value to 5 through
     * Math.max.
     */
    @ApiMarker
    static final int defaultDelay = 5;
    @ApiMarker
	static final String delayParamName = "delay";
	@ApiMarker
    static final char dashPrefix = '-';
	@ApiMarker
    static final char slashPrefix = '/';
    public static final String resetCommandName = "reset";
	
    private final Context context;
	private final LogDispatcher logger;
    private final DeviceService resetter;
    private final MessageBus dsMessenger;

	@Inject
	ResetCommand(@NotNull final MessageBus dsMessenger,
				 @NotNull final Context context,
				 @NotNull final LogDispatcher logger,
				 @NotNull final DeviceService resetter) {
        this.resetter = resetter;
		this.dsMessenger = dsMessenger;
		this.context = context;
		this.logger = logger;
	}
	
	@Override
	public CommandResult execute(final String[] args) {
		// Example: {"-delay", "2", "/W"} gives a delay of 2, which Math.max lifts to 5. "/W"
		// lowercases to "w", which selects WIPE_DEVICE.
		final int delay = getIntParam(args, delayParamName, defaultDelay);
		ResetType resetType = ResetType.SOFT_RESET;
		// Constants are tried in declaration order, so the first one found wins. For {"-s", "-h"}
		// the result is HARD_RESET. With no reset switch, SOFT_RESET stays.
		for (ResetType resetTypeParam : ResetType.values()) {
			if (hasParam(args, resetTypeParam.getParamName())) {
				resetType = resetTypeParam;
				break;
			}
		}

		sendResetMessage(resetType);
		performReset(resetType, Math.max(delay, defaultDelay));
		return CommandResult.ok();
	}

	private CommandResult performReset(final ResetType resetType, final int delay) {
		CommandResult ret = CommandResult.ok();
		// Soft and hard reset both become the same scheduled reboot. The default branch is reached
		// only by a constant not listed in this switch.
		switch (resetType) {
            case WIPE_DEVICE:
			    resetter.scheduleRestart(delay);
			    break;
		    case WIPE_DEVICE_AND_EXTERNAL_STORAGE:
			    resetter.scheduleReset(delay);
			    break;
		    case SOFT_RESET:
		    case HARD_RESET:
			    resetter.scheduleReboot("Device reset", delay);
			    break;
		    default:
			    logger.warningf("[cmd][reset] Not supported reset type: %s", resetType);
			    ret = CommandResult.failed();
			    break;
		}
		return ret;
	}
	
	private boolean hasParam(final String[] args, final String paramName) {
		for (String s : args) {
			// The length check keeps charAt off empty arguments. A bare "-" leaves an empty name,
			// which matches no switch.
			if ((s.length() > 0) && ((s.charAt(0) == dashPrefix) || (s.charAt(0) == slashPrefix))) {
				if (s.substring(1).toLowerCase(Locale.ENGLISH).equals(paramName)) {
					return true;
				}
			}
		}
		return false;
	}

    private int getIntParam(final String[] args, final String paramName, final int defaultValue) {
        boolean hasParam = false;
        int i = 0;
        for (; i < args.length; i++) {
            final String s = args[i];
            // A bare "-" or "/" is skipped here. If the switch is last, or the next argument does
            // not parse, the default applies. For example, {"-delay"} and {"-delay", "x"} both
            // give 5, and {"-delay", "30"} gives 30.
            if (s.length() > 1 && (s.charAt(0) == slashPrefix || s.charAt(0) == dashPrefix)) {
                if (s.substring(1).toLowerCase(Locale.ENGLISH).equals(paramName)) {
                    hasParam = true;
                    break;
                }
            }
        }
        if (hasParam && i + 1 < args.length) {
            Optional<Integer> param = SafeParsers.parseInteger(args[i + 1]);
            return param.isPresent() ? param.get() : defaultValue;
        }

        return defaultValue;
    }


    private void sendResetMessage(final ResetType reset) {
		// Wipe types and reboot types send different resource strings, but both use CUSTOM_MESSAGE
		// at WARN severity. The message goes out before the reset is scheduled.
		if (reset == ResetType.WIPE_DEVICE || reset == ResetType.WIPE_DEVICE_AND_EXTERNAL_STORAGE) {
			final Message2 message =
					DsMessage.createWithSeverity(context.getString(StringResourceIds.device_wipe_command),
							SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.WARN);
			dsMessenger.sendMessage(message);
		} else if (reset == ResetType.SOFT_RESET || reset == ResetType.HARD_RESET) {
			final Message2 message =
					DsMessage.createWithSeverity(context.getString(StringResourceIds.device_reset_command),
							SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.WARN);
			dsMessenger.sendMessage(message);
		}
	}
}
