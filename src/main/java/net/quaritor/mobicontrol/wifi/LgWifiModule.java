/*
 * Guice module named "wifi" used for the three listed LG MDM device models and the LG vendor
 * configuration; it binds conversion to LgWifiConfigConverter and access point management to
 * LgWifiManager, both as singletons.
 */
package net.quaritor.mobicontrol.wifi;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.wifi.config.LgWifiConfigConverter;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

@ConfigRecipes(
        recipes = {
                DeviceModel.LG_MDM1,
                DeviceModel.LG_MDM2,
                DeviceModel.LG_MDM31
        }
)
@ConfigSet(configs = Vendor.LG)
@ModuleName(value = "wifi")
public class LgWifiModule extends BindingModule {
    @Override
    protected void configure() {
        // Unlike the version modules, this module binds no FeatureProcessor and uses the
        // javax.inject Singleton scope.
        bind(WifiConfigConverter.class).to(LgWifiConfigConverter.class).in(Singleton.class);
        bind(WifiAccessPointManager.class).to(LgWifiManager.class).in(Singleton.class);
    }
}
