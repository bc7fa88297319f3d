/*
 * Changes the system locale by rewriting the global Configuration through ActivityManagerNative;
 * the annotation lists the system-level CHANGE_CONFIGURATION permission. setLocale turns any
 * failure into a logged false. The update returns true when the locale already matches or was
 * applied, and false when the device does not offer it.
 */
package net.quaritor.mobicontrol.locale;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Permissions(value = {
        @ApiSpec(name = android.Manifest.permission.CHANGE_CONFIGURATION, visibility = ApiVisibility.System)
})
public class PlusLocaleManager implements LocaleSetter {
    private final LogDispatcher logger;

    @Inject
    public PlusLocaleManager(@NotNull final LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public boolean setLocale(final String code) {
        boolean result;
        try {
            result = updateSystemLocale(code);
        } catch (final Exception exception) {
            logger.errorWithCause("[PlusLocaleManager][setLocale] Failed to set locale", exception);
            result = false;
        }

        return result;
    }

    private boolean updateSystemLocale(@NotNull final String inputLocale) throws RemoteException {
        final String language;
        final String country;
        // "en_US" gives language "en" and country "US", and "en" gives an empty country. "en_"
        // splits to a single part, so reading index 1 throws and setLocale returns false.
        if (inputLocale.contains("_")) {
            final String[] localeParts = inputLocale.split("_");
            language = localeParts[0];
            country = localeParts[1];
        } else {
            language = inputLocale;
            country = "";
        }

        final IActivityManager activityManager = ActivityManagerNative.getDefault();

        final Configuration existingConfiguration = activityManager.getConfiguration();
        final Locale currentLocale = existingConfiguration.locale;
        final Locale desiredLocale = new Locale(language, country);

        logger.debugf("[PlusLocaleManager][setLocale] desired=%s, current=%s", desiredLocale, currentLocale);

        final boolean result;
        // When the desired locale is already current, nothing is written and the call still
        // succeeds.
        if (desiredLocale.equals(currentLocale)) {
            result = true;
        } else if (isLocaleAvailable(desiredLocale)) {
            existingConfiguration.locale = desiredLocale;
            // The configuration is flagged as a user-set locale before it is pushed to the
            // activity manager.
            existingConfiguration.userSetLocale = true;
            activityManager.updateConfiguration(existingConfiguration);
            BackupManager.dataChanged("com.android.providers.settings");
            result = true;
        } else {
            logger.debugf("[PlusLocaleManager][setLocale] Desired locale {%s} is not supported", desiredLocale);
            result = false;
        }
        return result;
    }

    private static boolean isLocaleAvailable(final Locale desiredLocale) {
        boolean result = false;
        // Uses exact Locale equality, so language and country must both match a listed locale.
        final Locale[] locales = Locale.getAvailableLocales();
        for (final Locale localeItem : locales) {
            if (localeItem.equals(desiredLocale)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
