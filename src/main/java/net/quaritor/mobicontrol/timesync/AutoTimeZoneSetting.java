/*
 * Connects the auto_time_zone system setting to the shared TimeSettingPreference handling, so the
 * time sync managers can switch it together with the other time settings.
 */
package net.quaritor.mobicontrol.timesync;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Api handler for "Auto time zone" setting.
 */
public class AutoTimeZoneSetting extends TimeSettingPreference {

    public static final String AUTO_TIME_ZONE_KEY = "auto_time_zone";

    @Inject
    AutoTimeZoneSetting(final Context context, final SettingsStorage settings,
            final RepeatedCommandGuard repeatedCommandGuard,
            final LogDispatcher logger) {
        super(context, settings, repeatedCommandGuard, logger, AUTO_TIME_ZONE_KEY);
        // The key passed to the base constructor and the URI set here both name the same system
        // setting, auto_time_zone.
        setFeatureUri(Settings.System.getUriFor(AUTO_TIME_ZONE_KEY));
    }
}
