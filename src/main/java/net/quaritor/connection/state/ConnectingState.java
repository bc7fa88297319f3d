package net.quaritor.connection.state;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLHandshakeException;

import net.quaritor.connection.io.ConnectionException;
import net.quaritor.connection.io.GuardedSocketStream;
import net.quaritor.connection.io.GuardedStream;
import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.ssl.TrustManagerStrategy;

/**
 * <p>
 *     The Connecting state is responsible for trying to connect to the configured Deployment Server or
 *     Enrollment Server.
 * </p>
 */
public abstract class ConnectingState extends BaseConnectionState {
    /** Connection attempts time out after 30 seconds. */
    public static final int CONNECT_TIMEOUT_MS = 30 * 1000;

    private final SocketConnectionFactory socketConnector;

    private final MessageChannel outgoingQueue;
    private final ConnectionConfig settings;
    private final Context context;
    private final ToastNotifier notifier;
    private final DeploymentServerStorage serverProvider;

    /**
     * Holds the socket from the latest successful attempt. It is reset at each activation and
     * closed by interruptWorker().
     */
    private Optional<Socket> socket;
    /**
     * Set in activate() and read in onActivateFinished(); run() calls both on the same thread.
     */
    private boolean connected;

    /**
     * ConnectingState's constructor.
     * @param stateMachine  as {@link StateMachineHost}
     * @param outgoingQueue to send the outgoing message to Quene from Connection Machine to Agent {@link MessageChannel}
     * @param settings to connect to TLS/Plain-text {@link ConnectionConfig}
     * @param context of factory
     * @param notifier to display state of Connecting as {@link ToastNotifier}
     * @param serverProvider for DSN servers {@link DeploymentServerStorage}
     * @param socketConnector  to maintain socket connection {@link SocketConnectionFactory}
     */
    protected ConnectingState(
            final StateMachineHost stateMachine,
            final MessageChannel outgoingQueue,
            final ConnectionConfig settings,
            final Context context,
            final ToastNotifier notifier,
            final DeploymentServerStorage serverProvider,
            final SocketConnectionFactory socketConnector
    ) {
        super(stateMachine);
        this.socketConnector = socketConnector;
        this.outgoingQueue = outgoingQueue;
        this.settings = settings;
        this.context = context;
        this.notifier = notifier;
        this.serverProvider = serverProvider;
        this.socket = Optional.absent();
        this.connected = false;
    }

    /**
     * <p>
     *     the start of connection object to the server retrieved from the storage.
     *     In  connected variable, we save  the determination result onto the server.
     *     and, next function onActivateFinished will first enable the send of message and then
     *                             will go into Connected or connection failed state:
     *
     *     <ul>
     *      <li>send of message is enabled</li>
     *      <li>state changed to connected</li>
     *     </ul>
     * </p>
     *
     */
    @Override
    public void activate()
    {
        // Clears any socket from an earlier activation so a stale one is not stored in the context
        // or closed again.
        socket = Optional.absent();
        getLogger().debug("[BaseConnectingState][activate] Begin");
        connected = connectToServers(getServers());
        getLogger().debug("[BaseConnectingState][activate] End");
    }

    @Override
    protected void onActivateFinished()
    {
        if (connected) {
            // The outgoing queue is enabled only after a successful connect. ConnectedState
            // disables and clears it when the connection ends.
            outgoingQueue.enable();
            onConnected();
        } else {
            onConnectFailed();
        }
    }

    /**
     * <p>
     *      disconnect the thread and switch the state to disconnected.
     * </p>
     * <ul>
     *     <li>interruptWorker by which it calls the ConnectingState.interruptWorker and that's calls the
     *              BaseConnectionState.interruptWorker </li>
     *     <li>switch to disconnecting status by {@link ConnectionState#DISCONNECTING}</li>
     * </ul>
     */
    @Override
    protected void disconnect()
    {
        interruptWorker();
        getStateMachine().switchTo(ConnectionState.DISCONNECTING);
    }


    /** {@link ConnectionConfig} applied for the connection states
     * @return {@link ConnectionConfig} of applied configs to connects states
     */
    protected ConnectionConfig getSettings() {
        return settings;
    }

    @Override
    protected void interruptWorker() {
        // super interrupts the worker thread; closing the socket makes a blocking connect fail.
        // The reference is cleared only if close() succeeds.
        super.interruptWorker();
        if(socket.isPresent()) {
            try {
                socket.get().close();
                socket = Optional.absent();
            } catch (final IOException e) {
                getLogger().errorWithCause("[DSConnectingState][interruptExecution] Look what happened when I tried to close socket", e);
            }
        }
    }

    protected DeploymentServerStorage getServerProvider() {
        return serverProvider;
    }

    /**
     *
     * @param servers that Iterated to connect to with the specific allowed resources {@link DeploymentServerList}
     *
     * @return either this is successfully connected to the server or not.
     * {@link Boolean}
     */
    private boolean connectToServers(final DeploymentServerList servers)
    {
        final LogDispatcher logger = getLogger();

         // Stays true unless one server finishes every step. An empty server list therefore
         // returns false.
         boolean bHasGuardedIOError = true;
        for (final DeploymentServer server : servers) {
            try {
                logger.debugf("[BaseConnectingState][connectToServers] Connecting to %s", server);

                boolean connectionEstablished = false;

                announceConnecting(server.getHost());

                // Proxies are tried only when the settings report the required capabilities:
                // primary first, then backup, then a direct connection.
                if (getSettings().hasRequiredCapabilities()) {
                    final Optional<InetSocketAddress> primaryProxy = getSettings().getPrimaryAddress();
                    if (primaryProxy.isPresent()) {
                        logger.debug("[BaseConnectingState][connectToServers] Connecting with APN proxy from Agent Database");
                        connectionEstablished = connectViaProxy(server, primaryProxy.get());
                    }

                    final Optional<InetSocketAddress> backupProxy = getSettings().getBackupAddress();
                    logger.debug("[BaseConnectingState][connectToServers] Connecting with APN proxy from Device APN");
                    if (!connectionEstablished && backupProxy.isPresent()) {
                        connectionEstablished = connectViaProxy(server, backupProxy.get());
                    }
                }


                if (!connectionEstablished) {

                    logger.debug("[BaseConnectingState][connectToServers] Connecting directly");
                    connectDirectly(server);
                }

                //set Context
                getStateMachine().getContext().setGuardedStream(createGuardedSocket(socket.get()));
                getStateMachine().getContext().setSocket(socket.get());
                getStateMachine().getContext().setServer(server);

                bHasGuardedIOError = false;
                // Stops at the first server that connects; later servers in the list are not
                // tried.
                break;
            } catch (final ConnectionException e) {
                logger.errorWithCause("[BaseConnectingState][connectToServers] Exception", e);
                // A TLS handshake failure is also shown to the user as a toast before the next
                // server is tried.
                if (e.getCause() instanceof SSLHandshakeException) {
                    notifier.showLong(StringResourceIds.ssl_connect_failed);
                }
            } catch (final Exception e) {
                logger.errorWithCause("[BaseConnectingState][connectToServers] Unknown exception", e);
            }
        }
        return !bHasGuardedIOError;
    }

    /**
     * A SOCKS socket to the proxy is connected to the server's host and port, and TLS is layered
     * on top. Any failure returns false and leaves the socket field unchanged.
     */
    private boolean connectViaProxy(final DeploymentServer server,final InetSocketAddress proxy) {
        try {
            getLogger().debug("[BaseConnectingState][connectToServers] Connecting via proxy to: " + proxy.toString());
            final Socket socksSocket = socketConnector.createSocksSocket(proxy);
            socksSocket.connect(new InetSocketAddress(server.getHost(), server.getPort()));

            socket = Optional.fromNullable(socketConnector.createLayeredSslSocket(server, proxy, socksSocket, getSettings().getPulseInterval(), TrustManagerStrategy.DS));

            return true;
        } catch (final ConnectionException ce) {
            logConnectionError(ce);
        } catch (final ConnectException connectEx) {
            logConnectError(connectEx);
        } catch (final Exception e) {
            logUnknownError(e);
        }
        return false;
    }

    private void logUnknownError(final Exception e) {
        getLogger().errorWithCause("[BaseConnectingState][connectToServers] Unknown exception", e);
    }

    private void logConnectError(final ConnectException connectEx) {
        getLogger().errorf("[BaseConnectingState][connectToServers] Error connecting to Server:");
        getLogger().errorf("[BaseConnectingState][connectToServers] %s",connectEx.getMessage());
    }

    private boolean connectDirectly(final DeploymentServer server) {
        try {
            socket = Optional.fromNullable(usesSsl() ?
                    socketConnector.createSslSocket(server, getSettings().getPulseInterval(), TrustManagerStrategy.DS) :
                    socketConnector.createPlainSocket(getSettings().getPulseInterval()));

            // Waits at most CONNECT_TIMEOUT_MS (30 000 ms) for the TCP connect.
            socket.get().connect(server.toSocketAddress(), CONNECT_TIMEOUT_MS);
            return true;
        } catch (final ConnectionException e) {
            logConnectionError(e);
        } catch (final ConnectException e) {
            logConnectError(e);
        } catch (final Exception e) {
            logUnknownError(e);
        }
        return false;
    }

    private void logConnectionError(final ConnectionException e) {
        getLogger().errorWithCause("[BaseConnectingState][connectToServers] Exception", e);
        if (e.getCause() instanceof SSLHandshakeException) {
            notifier.showLong(StringResourceIds.ssl_connect_failed);
        }
    }

    private void announceConnecting(final String address) {
        String message = context.getString(StringResourceIds.str_device_connecting, address);
        getStateMachine().logInfo(message);
    }

    /**
     * IOException is wrapped in ConnectionException, so the caller's catch, which checks for an
     * SSL handshake cause, handles it.
     */
    private GuardedStream createGuardedSocket(final Socket socket)
            throws ConnectionException {
        try {
            getLogger().debugf("[BaseConnectingState][createGuardedSocket] Created socket: %s [%s]", socket, socket.hashCode());
            return GuardedSocketStream.wrap(socket, getLogger());
        } catch (final IOException e) {
            throw new ConnectionException(e);
        }
    }

    private boolean usesSsl() {
        return settings.isTlsEnabled();
    }

    /**
     * Called from onActivateFinished() when no server connected.
     */
    protected abstract void onConnectFailed();

    protected abstract void onConnected();

    /**
     * Called once per activation; the servers are tried in iteration order.
     */
    protected abstract DeploymentServerList getServers();

}
