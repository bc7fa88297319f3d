/*
 * Guice module named "wifi" for Motorola devices meeting its version requirement; it binds the
 * converter to ReflectionEnterpriseConfigurator and leaves the remaining Wi-Fi bindings to
 * WifiBindingModule.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

@VersionRequirement(minor = 8, build = 15)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "wifi")
@DeviceAdminModuleMarker
public class MotorolaApi8WifiModule extends WifiBindingModule {

    @Override
    protected void configure() {
        bind(WifiConfigConverter.class).to(ReflectionEnterpriseConfigurator.class).in(Singleton.class);
        // The inherited configure adds the shared bindings after the converter binding has been
        // set.
        super.configure();
    }
}
