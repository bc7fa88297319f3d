/*
 * Guice bindings for the APN feature: the ApnBinding-qualified FeatureProcessor resolves to a
 * singleton ApnProcessor, and the "apn" apply command maps to a singleton ApnApplyCommand.
 */
package net.quaritor.mobicontrol.apn;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public abstract class ApnModule extends BindingModule {

    @Override
    protected void configure() {
        bind(FeatureProcessor.class)
                .annotatedWith(ApnBinding.class)
                .to(ApnProcessor.class).in(Singleton.class);

        getApplyCommandBinder().addBinding(ApnApplyCommand.COMMAND_NAME).to(ApnApplyCommand.class).in(Singleton.class);
    }
}
