/*
 * Guice module for the listed LG MDM models: keeps VpnModule's bindings and maps the default
 * client key to LgVpnSettingsManager as a singleton.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * VPN profiles through LG MDM's configuration broadcasts.
 */
@ConfigRecipes({DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ConfigSet(Vendor.LG)
@ModuleName("vpn")
public class LgVpnModule extends VpnModule {
    @Override
    protected void configure() {
        super.configure();
        // Singleton scope matters here: each LgVpnSettingsManager registers a result receiver in
        // its constructor, so one instance means one receiver.
        getVpnSettingsManagerBinder().addBinding(new VpnProfileKey(VpnProfileKey.DEFAULT_CLIENT))
                .to(LgVpnSettingsManager.class).in(Singleton.class);
    }
}
