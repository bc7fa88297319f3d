package net.quaritor.connection.io;

import com.google.common.base.Optional;

import java.net.Socket;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.Nullable;

public interface ConnectionState {
    ConnectionSettings getConfig();

    void setSocket(@Nullable Socket socket);

    void setStream(@Nullable GuardedStream stream);

    void setEndpoint(@Nullable DeploymentServer endpoint);


    Optional<Socket> getSocket();

    LogDispatcher getLog();

    Optional<DeploymentServer> getEndpoint();

    Optional<GuardedStream> getStream();
}
