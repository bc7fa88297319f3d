/*
 * Guice module for the "device-admin" slot on the two listed Samsung recipes. It applies only
 * under the build-10 version requirement and the Samsung config set. It adds the V2 MDM
 * administration manager and the disable-admin script command on top of the base module's
 * bindings.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(
        recipes = {DeviceModel.SAMSUNG_MDM2,
                DeviceModel.SAMSUNG_MDM21})
@VersionRequirement(build = 10)
@ConfigSet(configs = {Vendor.SAMSUNG})
@ModuleName("device-admin")
public class SamsungMdmV2DeviceAdminModule extends BaseDeviceAdminModule {

    @Override
    protected void configure() {
        // Calling the base configure first keeps its bindings in place; the lines below only add
        // to them.
        super.configure();
        // Singleton scope means every injection of MdmDeviceAdministrationManager shares one V2
        // manager instance.
        bind(MdmDeviceAdministrationManager.class).to(SamsungMdmV2DeviceAdministrationManager.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(DisableDeviceAdmin.NAME).to(DisableDeviceAdmin.class);
    }
}
