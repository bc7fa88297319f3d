package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Mdm;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Samsung MDM2 through MDM5 go through the platform ApnSettingsPolicy.
 */
@ConfigRecipes(value = { Mdm.SAMSUNG_MDM2, Mdm.SAMSUNG_MDM21, Mdm.SAMSUNG_MDM3, Mdm.SAMSUNG_MDM4,
		Mdm.SAMSUNG_MDM401, Mdm.SAMSUNG_MDM5 })
@ConfigSet(value = Vendor.SAMSUNG)
@ModuleName(value = "apn")
public class SamsungMdm2ApnModule extends ApnModule {
	@Override
	protected void configure() {
		super.configure();
		bind(ApnManager.class).to(MdmV2ApnSettingsManager.class).in(Singleton.class);
	}
}
