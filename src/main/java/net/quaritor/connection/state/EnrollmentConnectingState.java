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
 * Connecting state for enrollment connections.
 * If a connection to the server is established switch to the enrolling state.
 * If the connection attempt fails, switch to disconnecting.
 *
 */
public class EnrollmentConnectingState extends ConnectingState {
    /**
     * <p>
     *     EnrollmentConnectingState's constructor.
     * </p>
     *
     * @param stateMachine    state machine
     * @param socketConnector instance
     * @param outgoingQueue   message queue
     * @param settings        connection settings
     * @param context         service context
     * @param notifier        toast notifier
     * @param storage {@link DeploymentServerStorage} for storing information of device connecting to DS
     */
    public EnrollmentConnectingState(
            final StateMachineHost stateMachine,
            final SocketConnectionFactory socketConnector,
            final MessageChannel outgoingQueue,
            final ConnectionConfig settings,
            final Context context,
            final ToastNotifier notifier,
            final DeploymentServerStorage storage
    ) {
        super(stateMachine, outgoingQueue, settings, context, notifier, storage, socketConnector);
    }

    @Override
    public void onConnected() {
        // A successful enrollment connection leads to ENROLLING, not CONNECTED.
        getStateMachine().switchTo(ConnectionState.ENROLLING);
    }

    /**
     * in case of failure to connect will switch to diconnect state
     */
    @Override
    public void onConnectFailed()
    {
        // Same failure path as DsConnectingState.
        getStateMachine().switchTo(ConnectionState.DISCONNECTING);
    }

    @Override
    protected DeploymentServerList getServers() {
        // Reads the stored server list, while DsConnectingState uses getServers().
        return getServerProvider().getStoredServers();
    }
}
