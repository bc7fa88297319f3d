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
    private final MessageChannel keyStore;
    private final ConnectionConfig settings;
    private final Context context;
    private final ToastNotifier logger;
    private final DeploymentServerStorage sessionOptions;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public ProtocolSecureSessionProvider(SocketConnectionFactory connectionFactory,
                                         MessageChannel keyStore,
                                         ConnectionConfig settings,
                                         Context context,
                                         ToastNotifier logger,
                                         final DeploymentServerStorage sessionOptions) {
        this.connectionFactory = connectionFactory;
        this.keyStore = keyStore;
        this.settings = settings;

        this.context = context;
        this.logger = logger;
        this.sessionOptions = sessionOptions;
    }

    public StateFactory create() {
        return ConnectingStateFactory.create(EnrollmentConnectingState.class, connectionFactory, keyStore, settings, context, logger, sessionOptions);
    }
}
