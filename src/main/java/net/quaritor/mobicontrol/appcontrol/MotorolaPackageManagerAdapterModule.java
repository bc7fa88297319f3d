/*
 * Guice module for Motorola config sets, gated by a version requirement with minor 16, that binds
 * PackageManagerAdapter to MotoAppInstallationService.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.Vendor;

@VersionRequirement(minor = 16)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(name = "package-manager-adapter")
@EnabledModule
public class MotorolaPackageManagerAdapterModule extends AbstractModule {

    @Override
    protected void configure() {
        // Singleton scope gives every consumer of the adapter the same service instance within the
        // injector.
        bind(PackageManagerAdapter.class).to(MotoAppInstallationService.class).in(Singleton.class);
    }

}
