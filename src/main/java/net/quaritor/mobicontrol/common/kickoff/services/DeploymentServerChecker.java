/*
 * Decides whether an enrollment key names a reachable deployment server by parsing it as a host
 * and opening a socket to it. The socket is TLS or plain depending on the connection settings, and
 * a successful connect within the timeout is the only test; no data is exchanged. Any connection
 * or I/O failure yields false, and the outcome is always logged.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import java.io.IOException;
import java.net.Socket;

import net.quaritor.connection.io.ConnectionException;
import net.quaritor.connection.io.SocketConnectionFactory;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.TrustManagerStrategy;

import org.jetbrains.annotations.NotNull;

/**
 * The class that responsible to check is a specified server a deployment one
 */
public class DeploymentServerChecker {

    private final SocketConnectionFactory socketFactory;
    private final ConnectionConfig socketConnectionSettings;
    private final LogDispatcher logger;

    @Inject
    public DeploymentServerChecker(@NotNull final SocketConnectionFactory socketFactory,
                                   @NotNull final ConnectionConfig socketConnectionSettings,
                                   @NotNull final LogDispatcher logger) {
        this.socketFactory = socketFactory;
        this.socketConnectionSettings = socketConnectionSettings;
        this.logger = logger;
    }

    /**
     * Check is a specified server a deployment one.
     *
     * @param enrollmentModel enrollment model
     *
     * @return true if deployment server, otherwise - false
     */
    public boolean isDeploymentServer(final EnrollmentModel enrollmentModel) {
        // Stays false unless every step below succeeds.
        boolean isDeploymentServer = false;

        // Keys that are not valid host names return false without any network call.
        if(enrollmentModel.isHostNameValid()) {
            try {
                final DeploymentServer server =  DeploymentServer.parse(enrollmentModel.getEnrollmentId(), 0, false);
                Socket socket;
                // TLS sockets are built for the specific server with the permissive trust
                // strategy; plain sockets get their address only at connect time.
                if (socketConnectionSettings.isTlsEnabled()) {
                    socket = socketFactory.createSslSocket(
                            server, socketConnectionSettings.getPulseInterval(), TrustManagerStrategy.PERMISSIVE);
                } else {
                    socket = socketFactory.createPlainSocket(socketConnectionSettings.getPulseInterval());
                }
                // Socket.connect takes the timeout in milliseconds, so the server has 30 seconds
                // to accept; a timeout raises an IOException and gives false.
                socket.connect(server.toSocketAddress(), 30000);
                socket.close();
                isDeploymentServer = true;
            } catch (IOException | ConnectionException e) {
                // unreachable server is not a deployment server
            }
        }

        // Logged whether or not the check succeeded, with the key as given.
        logger.debugf("[DeploymentServerChecker][isDeploymentServer] server '%s' %s a valid deployment server",
                enrollmentModel.getEnrollmentId(), isDeploymentServer ? "is" : "is not");

        return isDeploymentServer;
    }
}
