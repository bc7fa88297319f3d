package net.quaritor.connection.provider;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.connection.state.ConnectedStateFactory;
import net.quaritor.connection.state.DsConnectedState;

public class SessionProvider implements Provider<StateFactory> {
    private final SynchronousMessageQueue factory;
    private final MessageChannel keyStore;
    private final IncomingMessageProcessor store;
    private final Context context;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public SessionProvider(final SynchronousMessageQueue factory,
                           final MessageChannel keyStore,
                           final IncomingMessageProcessor store,
                           Context context) {
        this.factory = factory;
        this.keyStore = keyStore;
        this.store = store;

        this.context = context;
    }

    public StateFactory create() {
        return ConnectedStateFactory.create(DsConnectedState.class, factory, keyStore, store, context);
    }
}
