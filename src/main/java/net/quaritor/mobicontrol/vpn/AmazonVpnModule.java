/*
 * Guice module for Amazon devices: keeps the base VPN bindings and maps the default client key to
 * one shared AmazonVpnSettingsManager.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * VPN profiles through the Amazon policy manager (POLICY_VPN).
 */
@ConfigRecipes({DeviceModel.AMAZON_MDM1})
@ConfigSet(Vendor.AMAZON)
@ModuleName("vpn")
public class AmazonVpnModule extends VpnModule {
    @Override
    protected void configure() {
        // Keeps everything VpnModule binds; this module only adds the default client's manager.
        super.configure();
        getVpnSettingsManagerBinder().addBinding(new VpnProfileKey(VpnProfileKey.DEFAULT_CLIENT))
                .to(AmazonVpnSettingsManager.class).in(Singleton.class);
    }
}
