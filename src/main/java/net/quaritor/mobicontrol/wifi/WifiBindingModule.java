/*
 * Guice module that binds the Wi-Fi config parser, access point manager and feature processor
 * interfaces to their implementations as singletons. The singleton scope gives MotoWiFi802dManager
 * a single shared monitor for its install wait and notify.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Guice binding for Wi-Fi features.
 */
public abstract class WifiBindingModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(WifiConfigParser.class).to(MotoWiFi802dManager.class).in(Singleton.class);
        bind(WifiAccessPointManager.class).to(GenericWifiManager.class).in(Singleton.class);
        bind(FeatureProcessor.class).to(WifiPolicy2.class).in(Singleton.class);
    }
}
