/*
 * Operations a platform lockdown manager provides, called by LockdownLauncherService,
 * LockdownRestrictionsService and LockdownController2 to toggle system UI, restrictions and
 * lockdown launch.
 */
package net.quaritor.mobicontrol.lockdown;

/**
 * Provides lockdown actions application
 */
interface LockdownActions {

    void enableSystemUi();

    void applyRestrictions();

    void removeRestrictions();

    boolean isLockdownActive();

    void refreshLockdown();

    void disableSystemUi();

    void stopLockdownActions() throws LockdownException;

    void cleanupLockdown();

    void enableLockdownLaunch() throws LockdownException;

    void disableLockdownLaunch() throws LockdownException;
}
