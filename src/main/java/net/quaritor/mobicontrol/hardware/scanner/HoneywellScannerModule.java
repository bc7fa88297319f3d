/*
 * Guice module under the same "hardware-scanner" name as DefaultScannerModule and tied by
 * ConfigRecipes to DeviceModel.HONEYWELL_MDM0; it binds ScannerManager to a single
 * HoneywellScannerManager instance.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

@ConfigRecipes(recipes = DeviceModel.HONEYWELL_MDM0)
@ModuleName("hardware-scanner")
public class HoneywellScannerModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ScannerManager.class).to(HoneywellScannerManager.class).in(Singleton.class);
    }
}
