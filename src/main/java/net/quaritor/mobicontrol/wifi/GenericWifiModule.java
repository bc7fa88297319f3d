/*
 * Guice module named "wifi" with no vendor or recipe annotation. It binds the converter to
 * DefaultWifiConfigurator, the access-point manager to GenericWifiManager and the feature
 * processor to WifiPolicy2, each as a singleton.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

@ModuleName(name = "wifi")
public class GenericWifiModule extends AbstractModule {
    @Override
    protected void configure() {
        // DefaultWifiConfigurator's EAP hook is empty, so networks built through this binding get
        // no EAP bits.
        bind(WifiConfigConverter.class)
                .to(DefaultWifiConfigurator.class)
                .in(Singleton.class);

        bind(WifiAccessPointManager.class)
                .to(GenericWifiManager.class)
                .in(Singleton.class);
        bind(FeatureProcessor.class).to(WifiPolicy2.class).in(Singleton.class);
    }
}
