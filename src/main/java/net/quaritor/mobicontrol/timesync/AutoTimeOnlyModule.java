/*
 * Configures timesync for devices that expose only the automatic-time setting. It inherits the
 * AlarmManager-backed manager from the base module and registers a single auto_time preference, so
 * auto-time requests touch nothing else.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * Module definiton for devices that have auto-time setting only.
 *
 */
@VersionRequirement(minor = 8)
@ModuleName("timesync")
@EnabledModule
public class AutoTimeOnlyModule extends TimeSyncModuleBase {
    @Override
    protected void configureSettings(final MapBinder<String, TimeSettingPreference> mapBinder) {
        mapBinder.addBinding("auto_time").to(AutoTimePreference.class);
    }
}
