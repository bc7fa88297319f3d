/*
 * Turns the integer result codes of MotoAppInstallationService into boolean success. A negative
 * code means failure and is logged as a warning. An exception is logged as an error and then
 * counts as failure, because the preset negative code is never overwritten.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link ApplicationInstallationManager} for Motorola devices.
 */
public class MotoApplicationInstallationManager extends BaseApplicationInstallationManager {

    private final MotoAppInstallationService motoAppInstallationService;

    @Inject
    public MotoApplicationInstallationManager(@NotNull final Context context,
                                              @NotNull final MotoAppInstallationService motoAppInstallationService,
                                              @NotNull final LogDispatcher logger) {
        super(context, logger);

        this.motoAppInstallationService = motoAppInstallationService;
    }

    @Override
    public boolean installApplication(final String path, final StorageType storageType) {
        // Preset to -2 so that an exception before assignment still reports false.
        int result = -2;

        try {
            // Only INTERNAL_MEMORY selects internal install. Every other storage type, including
            // null, selects external.
            final InstallFlags installFlags = (storageType == StorageType.INTERNAL_MEMORY)
                    ? InstallFlags.INSTALL_INTERNAL
                    : InstallFlags.INSTALL_EXTERNAL;

            result = motoAppInstallationService.installApplication(path, installFlags);
        } catch (Exception e) {
            getLogger().errorWithCause("[MotoApplicationInstallationManager][installApplication] failed", e);
        }

        if (result < 0) {
            getLogger().warningf("[MotoApplicationInstallationManager][installApplication] Failed with error code [%s]", result);
        }
        // Zero or any positive code counts as success; for example, -2 left after an exception
        // gives false.
        return result < 0 ? false : true;
    }

    @Override
    public boolean updateApplication(final String path) {
        int result = -2;
        try {
            // Updates always use the replace-existing flag, with no storage choice.
            result = motoAppInstallationService.installApplication(path, InstallFlags.INSTALL_REPLACE_EXISTING);
        } catch (Exception e) {
            getLogger().errorWithCause("[MotoApplicationInstallationManager][updateApplication] failed", e);
        }
        if (result < 0) {
            getLogger().warningf("[MotoApplicationInstallationManager][updateApplication] Failed with error code [%s]", result);
        }
        return result < 0 ? false : true;
    }

    @Override
    public boolean uninstallApplication(final String packageName) {
        // Preset to -1 so that an exception before assignment still reports false.
        int result = -1;
        try {
            result = motoAppInstallationService.uninstallApplication(packageName);
        } catch (Exception e) {
            getLogger().errorWithCause("[MotoApplicationInstallationManager][uninstallApplication] failed", e);
        }
        if (result < 0) {
            getLogger().warningf("[MotoApplicationInstallationManager][uninstallApplication] Failed with error code [%s]", result);
        }
        return result < 0 ? false : true;
    }

}
