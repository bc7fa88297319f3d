/*
 * Script command that locks the device with a password and message, forwarding any further
 * arguments as email addresses to DeviceLockManager.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.certificate.CertReader;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class LockDeviceCommand implements Command {

    public static final String LOCK_DEVICE_COMMAND_NAME = "lock_device";

    private final DeviceLockManager deviceLocker;
    private final LogDispatcher logger;

    @Inject
    public LockDeviceCommand(DeviceLockManager deviceLocker, LogDispatcher logger) {
        this.deviceLocker = deviceLocker;
        this.logger = logger;
    }
    
    @Override
    public CommandResult execute(String[] cmd) {

        // Password and message are both required; with fewer arguments the command fails without
        // touching the lock manager.
        if (cmd.length < 2) {
            logger.errorf("[LockDeviceCommand][execute] Not enough parameters for %s command. At least password and message are required",
                    LOCK_DEVICE_COMMAND_NAME);
            return CommandResult.failed();
        }

        // The first argument is passed through CertReader.decode before use; the message is taken
        // as given.
        final String password = CertReader.decode(cmd[0], true);
        final String message = cmd[1];
        // Arguments from index 2 on become the address list, e.g. [p, m, e1, e2] yields [e1, e2];
        // with exactly two arguments the list is empty, not null.
        final List<String> emailAddresses = cmd.length > 2 ? Arrays.asList(Arrays.copyOfRange(cmd, 2, cmd.length)) : Collections.<String>emptyList();

        logger.debug("[LockDeviceCommand][execute] Locking device");
        deviceLocker.lockDevice(password, message, emailAddresses);

        return CommandResult.ok();
    }
}
