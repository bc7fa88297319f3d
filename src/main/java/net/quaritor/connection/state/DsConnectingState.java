package net.quaritor.connection.state;

import android.content.Context;

import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.toast.ToastNotifier;

/**
 * Connecting state for the regular Deployment Server connection. Success switches to CONNECTED and
 * failure to DISCONNECTING.
 */
public class DsConnectingState extends ConnectingState {
    /**
     * DSConnectingState's constructor.
     *
     * @param stateMachine     as {@link StateMachineHost} for connecting to Deployment Service
     * @param socketConnector  as {@link SocketConnectionFactory} to maintain socket connection
     * @param outgoingQueue    as {@link MessageChannel} to send the outgoing message to Quene from Connection Machine to Agent
     * @param settings         as {@link ConnectionConfig} TLS/Plain-text
     * @param context          of factory
     * @param notifier         as {@link ToastNotifier} to display state of Connecting
     * @param storage as {@link DeploymentServerStorage} for connecting to DSN server
     */
    public DsConnectingState(
            final StateMachineHost stateMachine,
            final SocketConnectionFactory socketConnector,
            final MessageChannel outgoingQueue,
            final ConnectionConfig settings,
            final Context context,
            final ToastNotifier notifier ,
            final DeploymentServerStorage storage
    ) {
        // The socket connector moves from second to last here, because the superclass takes its
        // arguments in a different order than the reflective constructor.
        super(stateMachine,outgoingQueue, settings, context, notifier, storage, socketConnector);
    }

    @Override
    public void onConnected() {
        getStateMachine().switchTo(ConnectionState.CONNECTED);
    }

    @Override
    public void onConnectFailed() {
        getStateMachine().switchTo(ConnectionState.DISCONNECTING);
    }

    @Override
    protected DeploymentServerList getServers() {
        // Uses getServers(), while EnrollmentConnectingState uses getStoredServers().
        return getServerProvider().getServers();
    }
}
