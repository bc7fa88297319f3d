/*
 * Declares the managed preference for the system's automatic-time switch. The base class reads and
 * writes the named system setting as 1 or 0, and this constructor also registers that setting's
 * URI as the feature's URI.
 */
package net.quaritor.mobicontrol.timesync;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class AutoTimePreference extends TimeSettingPreference{
    public static final String AUTO_TIME_SETTING = "auto_time";

    @Inject
    public AutoTimePreference(final Context context, final SettingsStorage settings, final RepeatedCommandGuard repeatedCommandGuard,
        final LogDispatcher logDispatcher) {
        super(context, settings, repeatedCommandGuard, logDispatcher, AUTO_TIME_SETTING);
        setFeatureUri(Settings.System.getUriFor(AUTO_TIME_SETTING));

    }
}
