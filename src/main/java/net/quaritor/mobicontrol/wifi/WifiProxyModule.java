/*
 * Registers the Wi-Fi proxy feature with the injector, binding ProxyUpdater to WifiProxyManager as
 * one shared instance.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * This is the container to add the WiFi proxy related functionality.
 */
@VersionRequirement(minor = 14)
@ModuleName(value = "wifi-proxy")
@DeviceAdminModuleMarker
public class WifiProxyModule extends BindingModule {

    @Override
    protected void configure() {
        // WifiProxyProcessor receives this binding, so every proxy request served by this injector
        // uses the same WifiProxyManager.
        bind(ProxyUpdater.class).to(WifiProxyManager.class).in(Singleton.class);
    }

}
