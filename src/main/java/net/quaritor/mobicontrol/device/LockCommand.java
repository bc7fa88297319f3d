/*
 * Script command that locks the screen through the injected DeviceManager, ignoring any arguments;
 * a DeviceManagerException is logged and reported as a failed result.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class LockCommand implements Command {

    public static final String LOCK_COMMAND_NAME = "lock";

    /**
     * Bound to ScreenLockImpl in LgDeviceModule.
     */
    private final DeviceManager screenLock;
    private final LogDispatcher logger;

    @Inject
    public LockCommand(DeviceManager screenLock, LogDispatcher logger) {
        this.screenLock = screenLock;
        this.logger = logger;
    }
    
    @Override
    public CommandResult execute(String[] cmd) {
        try {
            screenLock.lockScreen();
        } catch (final DeviceManagerException e) {
            logger.errorWithCause("[LockCommand][execute] Failed to lock screen", e);
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }

}
