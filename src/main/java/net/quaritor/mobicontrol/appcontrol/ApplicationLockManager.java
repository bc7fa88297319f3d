/*
 * Contract with four per-package switches for installing and uninstalling; none returns a result
 * or declares an exception.
 */
package net.quaritor.mobicontrol.appcontrol;

import org.jetbrains.annotations.NotNull;

/**
 * Allows or blocks installing and removing single packages.
 */
public interface ApplicationLockManager {

    void enableApplicationInstallation(@NotNull String packageName);

    void disableApplicationInstallation(@NotNull String packageName);

    void enableApplicationUninstallation(@NotNull String packageName);

    void disableApplicationUninstallation(@NotNull String packageName);
}
