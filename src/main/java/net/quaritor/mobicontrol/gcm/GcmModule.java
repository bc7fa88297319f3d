/*
 * Binds GcmHelper in singleton scope, so every class that injects it within one injector shares
 * the same instance.
 */
package net.quaritor.mobicontrol.gcm;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Push messages: the device registers with the push service after startup.
 */
@ModuleName("gcm")
public class GcmModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(GcmHelper.class).in(Singleton.class);
    }
}
