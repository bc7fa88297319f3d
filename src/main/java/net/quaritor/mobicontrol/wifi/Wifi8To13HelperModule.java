/*
 * Guice module named "wificonfig-helper" with a version requirement of minor 8 and build 13,
 * binding WifiUtils to EapWifiSerializer as a singleton.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.feature.wifi.EapWifiSerializer;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 8, build = 13)
@ModuleName(name = "wificonfig-helper")
public class Wifi8To13HelperModule extends AbstractModule {
    @Override
    protected void configure() {
        // EapWifiSerializer provides the hasKeyMaterial check that isUsable falls back to for
        // networks that are not connected.
        bind(WifiUtils.class).to(EapWifiSerializer.class).in(Singleton.class);
    }
}
