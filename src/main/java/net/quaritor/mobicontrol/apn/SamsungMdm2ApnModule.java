/*
 * Guice module named apn for the MDM2 through MDM5 device-model recipes listed in @ConfigRecipes,
 * under the same vendor config set. It binds ApnManager to MdmV2ApnSettingsManager, which works
 * through the platform ApnSettingsPolicy.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(value = { DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4,
		DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5 })
@ConfigSet(value = Vendor.SAMSUNG)
@ModuleName(value = "apn")
public class SamsungMdm2ApnModule extends ApnModule {
	@Override
	protected void configure() {
		super.configure();
		// Only this binding differs from the MDM1 module.
		bind(ApnManager.class).to(MdmV2ApnSettingsManager.class).in(Singleton.class);
	}
}
