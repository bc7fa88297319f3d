/*
 * Guice module for Motorola devices that binds ScannerManager to MotorolaScannerManager in
 * singleton scope, so every injection point shares one instance and its scanner flags.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "hardware-scanner")
public class MotorolaScannerModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ScannerManager.class).to(MotorolaScannerManager.class).in(Singleton.class);
    }
}
