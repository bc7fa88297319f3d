/*
 * Guice module that binds MdmVersionService to the Android release reader, one instance per
 * injector. VendorModelModule carries the same module name but binds the Motorola reader instead.
 */
package net.quaritor.mobicontrol.model;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The "configuration" module of devices without a vendor API: their MDM version is the Android
 * version.
 */
@ModuleName("configuration")
public class MdmModelModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(MdmVersionService.class).to(AndroidMdmVersionService.class).in(Singleton.class);
    }
}
