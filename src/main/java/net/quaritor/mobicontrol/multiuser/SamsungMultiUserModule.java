/*
 * Binds PrimaryUserChecker to SamsungPrimaryUserChecker as a singleton for the listed Samsung
 * recipes and vendor config. It shares the "multiuser" module name with its sibling modules and
 * does not call super.configure().
 */
package net.quaritor.mobicontrol.multiuser;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(
		recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5}
)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "multiuser")
public class SamsungMultiUserModule extends MultiUserServiceModule {

	@Override
	protected void configure() {
		bind(PrimaryUserChecker.class).to(SamsungPrimaryUserChecker.class).in(Singleton.class);
	}
}
