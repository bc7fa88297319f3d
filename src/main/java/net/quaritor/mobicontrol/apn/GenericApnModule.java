/*
 * Guice module named apn and marked as a device-admin module. It binds ApnManager to the
 * database-backed GenericMdmApnSettingsManager as one shared singleton.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName(value = "apn")
@DeviceAdminModuleMarker
public class GenericApnModule extends ApnModule {
	@Override
	protected void configure() {
		super.configure();
		bind(ApnManager.class).to(GenericMdmApnSettingsManager.class).in(Singleton.class);
	}
}
