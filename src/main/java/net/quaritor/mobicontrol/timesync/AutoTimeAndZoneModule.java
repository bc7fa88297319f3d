/*
 * Configures timesync for devices with both automatic-time and automatic-time-zone settings. It
 * uses the base module's AlarmManager-backed manager and startup corrector, and registers both
 * preferences, so an auto-time toggle switches both.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * Module definition for auto time settings.
 *
 */
@VersionRequirement(minor = 11)
@ModuleName("timesync")
@EnabledModule
public class AutoTimeAndZoneModule extends TimeSyncModuleBase {
    @Override
    protected void configureSettings(final MapBinder<String, TimeSettingPreference> mapBinder) {
        mapBinder.addBinding("auto_time").to(AutoTimePreference.class);
        mapBinder.addBinding(AutoTimeZoneSetting.AUTO_TIME_ZONE_KEY).to(AutoTimeZoneSetting.class);
    }
}
