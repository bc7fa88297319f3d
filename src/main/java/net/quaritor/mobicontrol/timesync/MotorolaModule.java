/*
 * Configures timesync for the listed Motorola device models. The parent module's bindings are
 * installed first. Then the time-sync interface is bound to the Motorola manager as a singleton.
 * Both the auto-time and auto-time-zone preferences are registered in the preference map.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Time sync module for the Motorola devices.
 *
 */
@ConfigRecipes(recipes = {
        DeviceModel.MOTOROLA_MX134,
        DeviceModel.MOTOROLA_MX321
})
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName("timesync")
public class MotorolaModule extends TimeSyncModule2 {

    @Override
    protected void configure() {
        super.configure();
        bind(TimeSyncSettings2.class).to(MotorolaTimeSyncManager.class).in(Singleton.class);
    }

    @Override
    protected void configureSettings(final MapBinder<String, TimeSettingPreference> mapBinder) {
        // These entries form the map injected into MotorolaTimeSyncManager, so its auto-time
        // toggle reaches both settings.
        mapBinder.addBinding("auto_time").to(AutoTimePreference.class);
        mapBinder.addBinding(AutoTimeZoneSetting.AUTO_TIME_ZONE_KEY).to(AutoTimeZoneSetting.class);
    }
}
