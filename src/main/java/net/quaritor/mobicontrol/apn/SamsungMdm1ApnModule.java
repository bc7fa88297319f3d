/*
 * Guice module named apn, selected for the DeviceModel.SAMSUNG_MDM1 recipe under its vendor config
 * set. It binds ApnManager to the database-backed GenericMdmApnSettingsManager as a singleton.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(value = DeviceModel.SAMSUNG_MDM1)
@ConfigSet(value = Vendor.SAMSUNG)
@ModuleName(value = "apn")
public class SamsungMdm1ApnModule extends ApnModule {
	@Override
	protected void configure() {
		super.configure();
		// The base bindings run first; this device model uses the content-provider path, not the
		// policy path.
		bind(ApnManager.class).to(GenericMdmApnSettingsManager.class).in(Singleton.class);
	}
}
