/*
 * Provides connected-stage state factories built with EnrollingConnectedState. It passes the
 * injected incoming queue, outgoing channel, receive loop and context to
 * ConnectedStateFactory.create. Each call returns a new factory, and unlike the connecting-stage
 * providers, this class carries no @Singleton annotation.
 */
package net.quaritor.connection.provider;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.connection.state.ConnectedStateFactory;
import net.quaritor.connection.state.EnrollingConnectedState;

public class ProtocolSessionProvider implements Provider<StateFactory> {
    private final SynchronousMessageQueue incomingQueue;
    private final MessageChannel outgoingQueue;
    private final IncomingMessageProcessor receiveLoop;
    private final Context context;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public ProtocolSessionProvider(final SynchronousMessageQueue incomingQueue,
                                   final MessageChannel outgoingQueue,
                                   final IncomingMessageProcessor receiveLoop, Context context) {
        this.incomingQueue = incomingQueue;
        this.outgoingQueue = outgoingQueue;
        this.receiveLoop = receiveLoop;

        this.context = context;
    }

    public StateFactory create() {
        // Same collaborators as SessionProvider; only the state class differs.
        return ConnectedStateFactory.create(EnrollingConnectedState.class, incomingQueue, outgoingQueue, receiveLoop, context);
    }
}
