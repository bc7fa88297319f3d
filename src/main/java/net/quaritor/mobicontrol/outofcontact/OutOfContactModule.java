/*
 * Binds the out-of-contact storage behind PolicyProvider and makes the manager and the processor
 * singletons. It then exposes the processor twice: as the ConnectionDetect-qualified
 * FeatureProcessor, and through ConnectionDetectAction as the handler of its apply command.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The out-of-contact policy: scripts that run by alarm while the agent is not connected. It is
 * applied with the other features and by {@code apply startconnectiondetect}.
 */
@ModuleName("out-of-contact")
public class OutOfContactModule extends BindingModule {

    @Override
    protected void configure() {
        bind(PolicyProvider.class).to(OutOfContactPolicyStorage.class).in(Singleton.class);
        bind(OutOfContactPolicyManager.class).in(Singleton.class);
        bind(OutOfContactPolicyProcessor.class).in(Singleton.class);
        // The linked binding resolves to the singleton processor binding, so the qualified
        // FeatureProcessor is that same instance.
        bind(FeatureProcessor.class).annotatedWith(ConnectionDetect.class).to(OutOfContactPolicyProcessor.class);
        getApplyCommandBinder().addBinding(ConnectionDetectAction.CONNECT_DETECT_ACTION).to(ConnectionDetectAction.class).in(Singleton.class);
    }
}
