package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.application.ActivityManagerAdapter;
import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;

@DeviceAdminModuleMarker
@ModuleName("app-control")
public class EnterpriseAppManagerModule extends AbstractModule {
	@Override
	protected void configure() {
		// Launch locking uses the null implementation in this module.
		bind(ApplicationLockManager.class).to(NullApplicationLockManager.class).in(Singleton.class);
		bind(ApplicationManager.class).to(PlusApplicationManager.class).in(com.google.inject.Singleton.class);
		// This binding has no scope, so each injection gets a new adapter, unlike the other
		// bindings.
		bind(PackageManagerAdapter.class).to(DefaultPlusPackageManagerAdapter.class);
		// Binds the class to itself as one shared instance.
		bind(ActivityManagerAdapter.class).in(com.google.inject.Singleton.class);
		bind(ApplicationInstallationManager.class).to(PlusApplicationInstallationManager.class).in(com.google.inject.Singleton.class);
	}
}
