/*
 * Injection module named device-admin, with a minor version requirement of 8, that adds to the
 * base bindings one shared Plus22DeviceAdministrationManager serving as the
 * MdmDeviceAdministrationManager.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@VersionRequirement(minor = 8)
@ModuleName(value = "device-admin")
@DeviceAdminModuleMarker
public class Plus22DeviceAdminModule extends BaseDeviceAdminModule {

    @Override
    protected void configure() {
        super.configure();
        bind(MdmDeviceAdministrationManager.class).to(Plus22DeviceAdministrationManager.class).in(Singleton.class);
    }

}
