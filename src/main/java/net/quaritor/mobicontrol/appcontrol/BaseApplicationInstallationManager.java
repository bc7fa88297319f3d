/*
 * Gives application installation managers a shared installed-package check through the context's
 * package manager, and exposes the context and logger to subclasses.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for Application Installation facilities.
 */
public abstract class BaseApplicationInstallationManager implements ApplicationInstallationManager {
    private final LogDispatcher logger;
    private final Context context;

    protected BaseApplicationInstallationManager(@NotNull final Context context, @NotNull final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean isApplicationInstalled(final String packageName) {
        boolean installed = false;

        try {
            // The package counts as installed only when lookup succeeds and the returned info
            // names the same package. NameNotFoundException or any runtime exception from the
            // lookup yields false instead of propagating.
            String foundPackage = context.getPackageManager().getPackageInfo(packageName, 0).packageName;

            if (foundPackage.equals(packageName)) {
                installed = true;
            }

        } catch ( PackageManager.NameNotFoundException|RuntimeException ex ) {
            // Package does not exist
            installed = false;
        }

        return installed;
    }

    @NotNull
    protected LogDispatcher getLogger() {
        return logger;
    }

    @NotNull
    protected Context getContext() {
        return context;
    }
}
