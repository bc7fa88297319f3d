/*
 * Binds PackageManagerAdapter to NullPackageManagerAdapter, registered under the
 * "package-manager-adapter" module name, so every injection of the adapter gets that class.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("package-manager-adapter")
public class GenericPackageManagerAdapterModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(PackageManagerAdapter.class).to(NullPackageManagerAdapter.class);
    }
}
