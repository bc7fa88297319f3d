/*
 * Lets callers use the lock interface the same way on every device; all four switches return at
 * once, so installation and removal stay as the platform leaves them.
 */
package net.quaritor.mobicontrol.appcontrol;

import org.jetbrains.annotations.NotNull;

/**
 * Lock manager for devices without an API to block installation or removal: every call is a no-op.
 */
public class NullApplicationLockManager implements ApplicationLockManager {

    @Override
    public void enableApplicationInstallation(@NotNull final String packageName) {
    }

    @Override
    public void disableApplicationInstallation(@NotNull final String packageName) {
    }

    @Override
    public void enableApplicationUninstallation(@NotNull final String packageName) {
    }

    @Override
    public void disableApplicationUninstallation(@NotNull final String packageName) {
    }
}
