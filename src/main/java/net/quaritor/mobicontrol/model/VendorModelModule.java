/*
 * Guice module that binds MdmVersionService to the Motorola MX reader, one instance per injector.
 * Its annotations name the Motorola vendor, the two MX device models and a minor version of 14.
 * Its module name is the same "configuration" that MdmModelModule uses for the Android release
 * reader.
 */
package net.quaritor.mobicontrol.model;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * The "configuration" module of Motorola devices with the MX extensions: their MDM version is the
 * MX version.
 */
@ConfigRecipes(recipes = {DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName("configuration")
public class VendorModelModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(MdmVersionService.class).to(MotorolaMdmVersionService.class).in(Singleton.class);
    }
}
