/*
 * Guice module for the "device-admin" slot on the five listed Samsung recipes. It applies under
 * the minor-11 version requirement and the Samsung config set. It binds the V3 MDM administration
 * manager as a singleton and registers the disable-admin script command, after the base module's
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

/**
 * SAMSUNG_MDM21 is listed here and in the V2 module's recipes too.
 */
@ConfigRecipes(
        recipes = {DeviceModel.SAMSUNG_MDM21,
                DeviceModel.SAMSUNG_MDM3,
                DeviceModel.SAMSUNG_MDM4,
                DeviceModel.SAMSUNG_MDM401,
                DeviceModel.SAMSUNG_MDM5})
@VersionRequirement(minor = 11)
@ConfigSet(configs = {Vendor.SAMSUNG})
@ModuleName("device-admin")
public class SamsungMdmV3DeviceAdminModule extends BaseDeviceAdminModule {

    @Override
    protected void configure() {
        super.configure();
        // Singleton scope gives every MdmDeviceAdministrationManager injection the same V3 manager
        // instance.
        bind(MdmDeviceAdministrationManager.class).to(SamsungMdmV3DeviceAdministrationManager.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(DisableDeviceAdmin.NAME).to(DisableDeviceAdmin.class);
    }
}
