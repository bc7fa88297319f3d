/*
 * Returns -1 at once, without blocking or throwing, which reads as failure because only positive
 * codes mean success.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;

/**
 * Adapter for devices without silent installation: every call fails with -1.
 */
public class NullPackageManagerAdapter implements PackageManagerAdapter {

    @Override
    public int installApplication(final String apkPath, final InstallFlags installFlags) {
        return -1;
    }

    @Override
    public int uninstallApplication(final String packageName) {
        return -1;
    }
}
