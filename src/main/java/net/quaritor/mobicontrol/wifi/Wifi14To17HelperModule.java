/*
 * Guice module named "wificonfig-helper" with a version requirement of minor 14 and build 17,
 * binding WifiUtils to StaticProxyWifiSerializer as a singleton.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.feature.wifi.StaticProxyWifiSerializer;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 14, build = 17)
@ModuleName(name = "wificonfig-helper")
public class Wifi14To17HelperModule extends AbstractModule {
    @Override
    protected void configure() {
        // The bound class implements hasKeyMaterial, which isUsable consults for a disconnected
        // network that has neither a PSK nor WEP keys.
        bind(WifiUtils.class).to(StaticProxyWifiSerializer.class).in(Singleton.class);
    }
}
