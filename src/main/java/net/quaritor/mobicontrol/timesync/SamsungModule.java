/*
 * Configures timesync for the listed Samsung device models. After the parent module's bindings,
 * the time-sync interface is bound to the DateTimePolicy-based Samsung manager. The startup time
 * corrector is bound as a singleton. Both automatic-time preferences are registered in the
 * preference map.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Time sync module for the Samsung devices.
 *
 */
@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM2,
        DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5
})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("timesync")
public class SamsungModule extends TimeSyncModule2 {

    @Override
    protected void configure() {
        super.configure();
        // Singleton scope gives every consumer of the interface the same manager instance within
        // the injector.
        bind(TimeSyncSettings2.class).to(SamsungMdmV2TimeSyncManager.class).in(Singleton.class);
        bind(StartupTimeCorrector.class).in(Singleton.class);
    }

    @Override
    protected void configureSettings(final MapBinder<String, TimeSettingPreference> mapBinder) {
        mapBinder.addBinding("auto_time").to(AutoTimePreference.class);
        mapBinder.addBinding(AutoTimeZoneSetting.AUTO_TIME_ZONE_KEY).to(AutoTimeZoneSetting.class);
    }
}
