/*
 * Guice module named "wificonfig-helper" with a version requirement of minor 18, binding WifiUtils
 * to EnterpriseWifiSerializer as a singleton.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.feature.wifi.EnterpriseWifiSerializer;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 18)
@ModuleName(name = "wificonfig-helper")
public class Wifi18HelperModule extends AbstractModule {
    @Override
    protected void configure() {
        // EnterpriseWifiSerializer supplies hasKeyMaterial, the last check isUsable makes after
        // the PSK and WEP checks fail.
        bind(WifiUtils.class).to(EnterpriseWifiSerializer.class).in(Singleton.class);
    }
}
