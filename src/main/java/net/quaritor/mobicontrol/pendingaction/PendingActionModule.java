/*
 * Binds the pending action manager, Nagger and the processor as singletons, so every component
 * injected with one of them shares a single instance and its state.
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Pending actions: one store and notification for the whole agent, the reminder alarm, and the
 * processor that reacts to startup, wipe, feature and new-action messages.
 */
@ModuleName("pending-actions")
public class PendingActionModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PendingActionManager.class).in(Singleton.class);
        bind(Nagger.class).in(Singleton.class);
        bind(PendingActionProcessor.class).in(Singleton.class);
    }
}
