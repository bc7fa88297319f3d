/*
 * Guice module named "hardware-scanner" that binds ScannerManager to DefaultScannerManager, so
 * every injection of the interface gets one shared instance.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("hardware-scanner")
public class DefaultScannerModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ScannerManager.class).to(DefaultScannerManager.class).in(Singleton.class);
    }
}
