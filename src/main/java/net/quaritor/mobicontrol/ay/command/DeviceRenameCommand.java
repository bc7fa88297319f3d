/*
 * Sets the device name from the unquoted first argument, then asks the service over the message
 * bus to send updated device info. Extra arguments are ignored. No argument, or a name that is
 * empty after unquoting, fails without changing anything. A bus send failure is caught in execute
 * and becomes a failed result.
 */
package net.quaritor.mobicontrol.ay.command;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Handles "devrename" command.
 */
public class DeviceRenameCommand implements Command {
    public static final String NAME = "devrename";

    private final ConnectionSettings renamer;
    private final LogDispatcher logger;

    private final MessageBus messageBus;

    @Inject
    DeviceRenameCommand(@NotNull ConnectionSettings renamer, @NotNull MessageBus messageBus, @NotNull LogDispatcher logger) {
        this.renamer = renamer;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;

        if (args.length < 1) {
            logger.errorf("One parameter required, but %s received", Arrays.toString(args));
            result = CommandResult.failed();
        } else {
            try {
                result = renameDevice(args[0]);
            } catch (final MessageBusException e) {
                logger.errorf("[%s][execute] - failed sending device info message, err=%s", getClass(), e);

                result = CommandResult.failed();
            }
        }

        return result;
    }

    private CommandResult renameDevice(final String deviceName) throws MessageBusException {
        final String name = StringUtils.unquote(deviceName);

        logger.info("[DeviceRenameCommand]Renaming device to: " + name);
        
        final CommandResult result;
        // TextUtils.isEmpty treats both null and "" as empty, so an argument that unquotes to
        // nothing is rejected here.
        if (TextUtils.isEmpty(name)) {
            result = CommandResult.failed();
        } else {
            // The name is stored before the message is sent, so if sendMessage throws, the new
            // name stays set while the command still reports failure.
            renamer.setDeviceName(name);

            messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());

            result = CommandResult.ok();
        }

        return result;
    }
}
