package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * Tablet UI Guice module, binds the Tablet form factor provider.
 */
@VersionRequirement(minor = 11)
@ModuleName("device-ui")
public class TabletUiModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DeviceFormFactorProvider.class).to(TabletFormFactorProvider.class);
    }
}
