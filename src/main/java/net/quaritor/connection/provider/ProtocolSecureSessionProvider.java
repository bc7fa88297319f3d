/*
 * Singleton provider of state factories for the connecting stage, built with
 * EnrollmentConnectingState. It holds the injected socket factory, outgoing message channel,
 * connection config, Android context, toast notifier and deployment server storage. On every get
 * or create call it hands them all to ConnectingStateFactory.create, so each call yields a new
 * factory sharing the same collaborators.
 */
package net.quaritor.connection.provider;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.StateFactory;
import net.quaritor.connection.state.ConnectingStateFactory;
import net.quaritor.connection.state.EnrollmentConnectingState;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.toast.ToastNotifier;

@Singleton
public class ProtocolSecureSessionProvider implements Provider<StateFactory> {
    private final SocketConnectionFactory connectionFactory;
    private final MessageChannel outgoingQueue;
    private final ConnectionConfig settings;
    private final Context context;
    private final ToastNotifier notifier;
    private final DeploymentServerStorage serverStorage;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public ProtocolSecureSessionProvider(SocketConnectionFactory connectionFactory,
                                         MessageChannel outgoingQueue,
                                         ConnectionConfig settings,
                                         Context context,
                                         ToastNotifier notifier,
                                         final DeploymentServerStorage serverStorage) {
        this.connectionFactory = connectionFactory;
        this.outgoingQueue = outgoingQueue;
        this.settings = settings;

        this.context = context;
        this.notifier = notifier;
        this.serverStorage = serverStorage;
    }

    public StateFactory create() {
        // The state class is the only argument that differs from SecureSessionProvider; the other
        // collaborators pass through unchanged and in the same order.
        return ConnectingStateFactory.create(EnrollmentConnectingState.class, connectionFactory, outgoingQueue, settings, context, notifier, serverStorage);
    }
}
