/*
 * Guice module named "wifi" and annotated for the Amazon vendor and the AMAZON_MDM1 recipe. It
 * binds the Wi-Fi converter to AmazonWifiConfigurator, the access-point manager to
 * AmazonWifiManager and the feature processor to WifiPolicy2, each as a singleton.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

@ConfigRecipes(recipes = DeviceModel.AMAZON_MDM1)
@ConfigSet(configs = Vendor.AMAZON)
@ModuleName(name = "wifi")
public class AmazonWifiModule extends AbstractModule {
    @Override
    protected void configure() {
        // The raw binding hands any WifiConfigConverter injection point the Bundle-producing
        // configurator.
        bind(WifiConfigConverter.class)
                .to(AmazonWifiConfigurator.class)
                .in(Singleton.class);

        bind(WifiAccessPointManager.class)
                .to(AmazonWifiManager.class)
                .in(Singleton.class);

        // Same feature-processor binding as GenericWifiModule; only the converter and manager
        // bindings differ.
        bind(FeatureProcessor.class).to(WifiPolicy2.class).in(Singleton.class);
    }
}
