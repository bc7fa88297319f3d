/*
 * Adds to the common VPN module's bindings for the listed device models. After the base
 * configuration runs, the profile key of the default client "D" is mapped to
 * SamsungVpnSettingsManager as a singleton, so profiles that name that client are handled by it.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * VPN profiles through Samsung's VpnPolicy.
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(Vendor.SAMSUNG)
@ModuleName("vpn")
public class SamsungVpnModule extends VpnModule {
    @Override
    protected void configure() {
        // The base bindings come first; this module only adds one entry to the settings-manager
        // map.
        super.configure();
        getVpnSettingsManagerBinder().addBinding(new VpnProfileKey(VpnProfileKey.DEFAULT_CLIENT))
                .to(SamsungVpnSettingsManager.class).in(Singleton.class);
    }
}
