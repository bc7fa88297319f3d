/*
 * Script command "unlock_device" that ignores its arguments, logs, asks DeviceLockManager to
 * remove the lockout and returns ok.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * Script Command for unlocking device.
 *
 */
public class UnlockDeviceCommand implements Command {
    
    /**
     * Matches the name DeviceLockModule registers this command under.
     */
    public static final String UNLOCK_COMMAND = "unlock_device";
    
    private final DeviceLockManager deviceLock;
    private final LogDispatcher logger;
  
    @Inject
    public UnlockDeviceCommand(DeviceLockManager deviceLock,
            LogDispatcher logger) {
        this.deviceLock = deviceLock;
        this.logger = logger;
    }


    @Override
    public CommandResult execute(String[] args) {     
        logger.debug("[UnlockDeviceCommand][execute] Unlocking device");
        deviceLock.unlockDevice();
        // Success is reported whenever unlockDevice returns; no check confirms that the device is
        // actually unlocked.
        return CommandResult.ok();
    }
}
