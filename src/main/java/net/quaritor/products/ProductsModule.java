/*
 * Guice module that binds ScanManager in singleton scope, so every injection within one injector
 * shares a single instance.
 */
package net.quaritor.products;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.shield.scan.ScanManager;

@ModuleName("products")
public class ProductsModule extends AbstractModule {

    @Override
    protected void configure() {

        // Scan Manager
        bind(ScanManager.class).in(Singleton.class);

    }
}
