/*
 * Binds PackageManagerAdapter to the session-based DefaultPlusPackageManagerAdapter as one shared
 * singleton, in a module named package-manager-adapter that is marked enabled and carries a
 * version requirement with minimum 9.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@ModuleName("package-manager-adapter")
@VersionRequirement(min = 9)
@EnabledModule
public class DefaultPlusPackageManagerAdapterModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(PackageManagerAdapter.class).to(DefaultPlusPackageManagerAdapter.class).in(Singleton.class);
	}
}
