/*
 * Guice module, registered under the name reinforcement, that binds FeatureReinforcementListener
 * as a singleton, so one listener instance serves the whole injector.
 */
package net.quaritor.mobicontrol.reinforcement;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Feature reinforcement: every bound feature is applied again when the device admin is enabled on
 * a fresh install.
 */
@ModuleName("reinforcement")
public class ReinforcementModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(FeatureReinforcementListener.class).in(Singleton.class);
    }
}
