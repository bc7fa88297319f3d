/*
 * Declares the state that the connection states share and replace as a connection comes up or
 * drops: the socket, its guarded stream, the server endpoint, the settings and the logger.
 */
package net.quaritor.comm.connection.io;

import com.google.common.base.Optional;

import java.net.Socket;

import net.quaritor.connection.io.GuardedStream;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.Nullable;

/**
 * What the connection states share: the socket, its guarded stream and the server connected to.
 */
public interface ConnectionContext {
    ConnectionSettings getConfig();

    /**
     * The setters accept null while the getters return Optional, so callers must check presence
     * before use.
     */
    void setSocket(@Nullable Socket socket);

    void setGuardedStream(@Nullable GuardedStream stream);

    void setServer(@Nullable DeploymentServer endpoint);


    Optional<Socket> getSocket();

    LogDispatcher getLogger();

    Optional<DeploymentServer> getEndpoint();

    Optional<GuardedStream> getGuardedStream();
}
