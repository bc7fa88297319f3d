package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The interface to control device's lockdown.
 *
 */
public interface LockdownStateManager extends FeatureProcessor {

    /**
     * Used to put a device into a locked mode.
     */
    void startLockdown() throws FeatureException;

    /**
     * Used to stop the locked mode.
     */
    void stopLockdown() throws LockdownException;

    /**
     * Determines if the lockdown mode is enabled.
     *
     * @return true if the lockdown mode is enabled; otherwise, false.
     */
    boolean isLockdownEnabled();

    /**
     * Called when the user confirms the pending action dialog, after isLockdownEnabled has been
     * checked again.
     */
    void enforceLockdown() throws LockdownException;

    /**
     * Throws FeatureException, like startLockdown; stopLockdown and enforceLockdown throw
     * LockdownException instead.
     */
    void releaseLockdown() throws FeatureException;

    /**
     * Determines if the lockdown mode is running at the moment.
     *
     * @return true if the lockdown is running; otherwise, false.
     */
    boolean isLockdownRunning();
}
