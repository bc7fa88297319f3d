/*
 * Holds the mutable state of one connection: the socket, the deployment server endpoint and the
 * guarded stream. Each is set through a setter and read back as a Guava Optional, which stays
 * absent until a non-null value is set. The connection settings and log dispatcher are injected
 * once and never change. The three mutable fields are plain, with neither synchronization nor
 * volatile, so threads sharing one instance must order their own access.
 */
package net.quaritor.connection.io;

import com.google.common.base.Optional;

import java.net.Socket;

import javax.inject.Inject;

import net.quaritor.comm.connection.io.ConnectionContext;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultConnectionState implements ConnectionContext {
    private Socket socket;
    private DeploymentServer endpoint;
    private GuardedStream stream;

    private final ConnectionSettings config;
    private final LogDispatcher log;

    @Inject
    public DefaultConnectionState(ConnectionSettings config, LogDispatcher log) {
        this.config = config;
        this.log = log;
    }

    @Override
    public ConnectionSettings getConfig() {
        return config;
    }

    @NotNull
    @Override
    public Optional<Socket> getSocket() {
        // Absent until setSocket receives a non-null socket; passing null makes it absent again.
        return Optional.fromNullable(socket);
    }

    @Override
    public void setSocket(@Nullable Socket socket) {
        this.socket = socket;
    }

    @Override
    public LogDispatcher getLogger() {
        return log;
    }

    @Override
    @NotNull
    public Optional<DeploymentServer> getEndpoint() {
        return Optional.fromNullable(endpoint);
    }

    /**
     * Named setServer but paired with getEndpoint; both use the same field.
     */
    @Override
    public void setServer(DeploymentServer endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    @NotNull
    public Optional<GuardedStream> getGuardedStream() {
        return Optional.fromNullable(stream);
    }

    @Override
    public void setGuardedStream(GuardedStream stream) {
        this.stream = stream;
    }
}
