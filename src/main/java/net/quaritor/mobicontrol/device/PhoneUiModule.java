package net.quaritor.mobicontrol.device;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Phone UI Guice module, binds the Phone form factor provider.
 */
@ModuleName("device-ui")
public class PhoneUiModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DeviceFormFactorProvider.class).to(PhoneFormFactorProvider.class);
    }
}
