/*
 * Script command that lists, blocks, unblocks or resets hardware keys through KioskMode. execute
 * picks an action from the argument tokens with parseAction. Listing and reset first read the
 * currently blocked keys, while block and unblock parse numeric key codes with parseKeys and pass
 * them to allowHardwareKeys. Outcomes are logged and also sent as DsMessage events on the message
 * bus, using localized strings from the Context. The command returns failed only for empty
 * arguments or for a block/unblock request with no usable key codes.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;

/**
 * Command for hardware key actions.
 */
public class HardwareKeysCommand implements Command {
    public static final String COMMAND_NAME = "HardwareKeys";

    /**
     * Option tokens. parseAction matches them exactly, while parseKeys compares them ignoring
     * case.
     */
    private static final String KEYS_OPTION = "-keys";
    private static final String BLOCK_OPTION = "/block";
    private static final String UNBLOCK_OPTION = "/unblock";
    private static final String RESET_OPTION = "/reset";

    private final Context context;
    private final KioskMode kioskMode;
    private final MessageBus messageSender;
    private final LogDispatcher logger;

    @Inject
    public HardwareKeysCommand(
            @NotNull Context context,
            @NotNull KioskMode kioskMode,
            @NotNull MessageBus messageSender,
            @NotNull LogDispatcher logger) {
        this.context = context;
        this.kioskMode = kioskMode;
        this.messageSender = messageSender;
        this.logger = logger;
    }

    /**
     * Tokens are matched with an exact, case-sensitive contains, and only precedence matters:
     * /reset wins over everything, then /block, then /unblock. Block and unblock also need -keys
     * to be present. Anything else, including -keys alone or unknown tokens, falls back to LIST.
     * Example: [-keys, 24, 23, /block] gives BLOCK, and [-keys, 24, /block, /unblock] also gives
     * BLOCK.
     */
    private static BlockListAction parseAction(@NotNull Collection<String> params) {
        BlockListAction action = BlockListAction.LIST;
        if (params.contains(RESET_OPTION)) {
            action = BlockListAction.RESET;
        } else if (params.contains(BLOCK_OPTION) && params.contains(KEYS_OPTION)) {
            action = BlockListAction.BLOCK;
        } else if (params.contains(UNBLOCK_OPTION) && params.contains(KEYS_OPTION)) {
            action = BlockListAction.UNBLOCK;
        }
        return action;
    }

    @Override
    public CommandResult execute(String[] cmdArgs) throws CommandException {
        CommandResult commandResult = null;
        // Only an empty array fails here. Any non-empty input reaches parseAction, so unrecognized
        // tokens list the blocked keys instead of failing.
        if (cmdArgs.length == 0) {
            logger.errorf("[%s][execute] Failed to execute command - Not enough params!", this.getClass().getName());
            printUsage();
            commandResult = CommandResult.failed();
        } else {
            List<String> params = Arrays.asList(cmdArgs);

            BlockListAction action = parseAction(params);
            switch (action) {
                // here we handle all cases which do not require option with keys
                case LIST:
                case RESET:
                    // LIST and RESET share one read of the blocked keys, which may be null; both
                    // handlers check for that.
                    List<Integer> blockedHardwareKeys = kioskMode.getAllBlockedHardwareKeys();
                    if (action == BlockListAction.RESET) {
                        handleReset(blockedHardwareKeys);
                    } else {
                        handleListing(blockedHardwareKeys);
                    }
                    break;
                case BLOCK:
                case UNBLOCK:
                    if (!handleAllowedKeys(params, action)) {
                        logger.errorf("[%s][execute] Failed to execute command - No valid hardware keys provided!", this.getClass().getName());
                        printUsage();
                        return CommandResult.failed();
                    }
                    break;
            }
            // Reached for LIST, RESET, and block/unblock with at least one parsed key, so the
            // result is ok even when KioskMode reports failed keys.
            commandResult = CommandResult.ok();
        }
        return commandResult;
    }

    private void printUsage() {
        logger.infof("Usage for command: %s", COMMAND_NAME);
        logger.infof("\tFor blocking Hw keys: %s -keys <space delimited keys> %s", COMMAND_NAME, BLOCK_OPTION);
        logger.infof("\tFor unblocking Hw keys: %s -keys <space delimited keys> %s", COMMAND_NAME, UNBLOCK_OPTION);
        logger.infof("\tFor reset of blocked Hw keys: %s %s", COMMAND_NAME, RESET_OPTION);
        logger.infof("\tFor peeking into list of blocked Hw keys: %s -keys", COMMAND_NAME);
        logger.infof("\t\tExample: To block Vol up, down: %s -keys 24 23 /block", COMMAND_NAME);
    }

    /**
     * Returns false only when parseKeys yields no key codes. Once any key is parsed, it calls
     * KioskMode and returns true whatever that call reports.
     */
    private boolean handleAllowedKeys(Iterable<String> params, BlockListAction action) {
        boolean result = false;
        logger.debugf("[%s][handleAllowedKeys] - begin", this.getClass().getName());
        List<Integer> keys = parseKeys(params);
        if (keys.isEmpty()) {
            logger.errorf("[%s][execute] Failed %s keys - no valid keys available!",
                    this.getClass().getName(),
                    (action == BlockListAction.BLOCK) ? "blocking" : "unblocking");
            logger.debugf("[%s][handleAllowedKeys] - end", this.getClass().getName());
        } else {
            // The second argument is true only for UNBLOCK, so block requests pass false and
            // unblock requests pass true.
            List<Integer> failedKeys = kioskMode.allowHardwareKeys(keys, (action == BlockListAction.UNBLOCK));
            if (failedKeys == null || failedKeys.size() != keys.size()) {
                logger.info(context.getString((action == BlockListAction.UNBLOCK) ? StringResourceIds.kiosk_unblocked_keys_failure : StringResourceIds.kiosk_blocked_keys_failure));
                messageSender.sendMessage(DsMessage.create(context.getString((action == BlockListAction.UNBLOCK) ? StringResourceIds.kiosk_unblocked_keys_failure : StringResourceIds.kiosk_blocked_keys_failure),
                        SecurityEventType.DEVICE_ERROR));
            }
            logger.debugf("[%s][handleAllowedKeys] - end", this.getClass().getName());
            result = true;
        }
        return result;
    }

    /**
     * Collects the integers that follow -keys, ignoring tokens before it, and stops at the first
     * /block or /unblock. A non-numeric token throws NumberFormatException, which is caught and
     * logged, and only the keys read before it are kept: [-keys, 24, abc, 23, /block] gives [24].
     */
    private List<Integer> parseKeys(@NotNull Iterable<String> params) {
        List<Integer> keys = new ArrayList<>();
        try {

            Iterator<String> it = params.iterator();
            // keys follow the keys option up to the block/unblock option
            boolean readingKeys = false;
            while (it.hasNext()) {
                String param = it.next();

                if (param.equalsIgnoreCase(KEYS_OPTION)) {
                    readingKeys = true;
                } else if (param.equalsIgnoreCase(BLOCK_OPTION) || param.equalsIgnoreCase(UNBLOCK_OPTION)) {
                    break;  // there shouldn't be any other params after the block/unblock option.
                } else if (readingKeys) {
                    keys.add(Integer.parseInt(param));
                }
            }
        } catch (Exception e) {
            logger.errorf("[%s][execute] %s", this.getClass().getName(), e);
        }


        return keys;
    }

    private void handleListing(@Nullable List<Integer> blockedHardwareKeys) {
        logger.debugf("[%s][handleListing] - begin", this.getClass().getName());
        // A null or empty list becomes an empty string, so the message is still sent. Otherwise
        // key codes are joined with single spaces, e.g. [24, 25] becomes "24 25".
        String blockedKeys = (blockedHardwareKeys != null && !blockedHardwareKeys.isEmpty())
                ? Joiner.on(" ")
                .join(Lists.transform(blockedHardwareKeys, new Function<Integer, String>() {
                    @Override
                    public String apply(Integer input) {
                        return format(input);
                    }

                    private String format(@Nullable Integer element) {
                        return String.valueOf(element);
                    }
                }))
                : "";
        logger.info(context.getString(StringResourceIds.kiosk_blocked_keys, blockedKeys));
        // Listing is reported as a CUSTOM_MESSAGE, while the failure messages in this class use
        // DEVICE_ERROR.
        messageSender.sendMessage(DsMessage.create(context.getString(StringResourceIds.kiosk_blocked_keys, blockedKeys),
                SecurityEventType.CUSTOM_MESSAGE));
        logger.debugf("[%s][handleListing] - end", this.getClass().getName());
    }

    private void handleReset(@Nullable List<Integer> blockedHardwareKeys) {
        logger.debugf("[%s][handleReset] - begin", this.getClass().getName());
        // Reset unblocks exactly the keys read just before, by passing true to allowHardwareKeys.
        // With nothing blocked, no KioskMode call or message occurs.
        if (blockedHardwareKeys != null && !blockedHardwareKeys.isEmpty()) {
            List<Integer> failedKeys = kioskMode.allowHardwareKeys(blockedHardwareKeys, true);
            if (failedKeys == null || failedKeys.size() != blockedHardwareKeys.size()) {
                logger.info(context.getString(StringResourceIds.kiosk_unblocked_keys_failure));
                messageSender.sendMessage(DsMessage.create(context.getString(StringResourceIds.kiosk_unblocked_keys_failure),
                        SecurityEventType.DEVICE_ERROR));
            }
        }
        logger.debugf("[%s][handleReset] - end", this.getClass().getName());
    }
}
