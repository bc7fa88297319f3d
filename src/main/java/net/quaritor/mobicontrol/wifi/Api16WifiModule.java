/*
 * Guice module, registered under the name "wifi" and limited by its version requirement, that
 * wires the Wi-Fi feature: WifiConfigConverter resolves to KeystoreEnterpriseConfigurator,
 * WifiAccessPointManager to GenericWifiManager, and FeatureProcessor to WifiPolicy2.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

@VersionRequirement(minor = 16, build = 17)
@ModuleName(value = "wifi")
@DeviceAdminModuleMarker
public class Api16WifiModule extends AbstractModule {

    @Override
    protected void configure() {
        // Singleton scope gives one shared instance of each binding per injector, so every
        // consumer of the converter sees the same object.
        bind(WifiConfigConverter.class).to(KeystoreEnterpriseConfigurator.class).in(Singleton.class);
        bind(WifiAccessPointManager.class).to(GenericWifiManager.class).in(Singleton.class);
        bind(FeatureProcessor.class).to(WifiPolicy2.class).in(Singleton.class);
    }
}
