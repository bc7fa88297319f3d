/*
 * Callbacks a state handler makes on its machine: switching state, logging, sending change notices
 * and reaching the connection context.
 */
package net.quaritor.statemachine;

import net.quaritor.comm.connection.io.ConnectionContext;

import org.jetbrains.annotations.NotNull;

public interface StateMachineHost {
    void logInfo(String text);
    void switchTo(@NotNull final ConnectionState state);
    void sendStateChangeNotification(ConnectionState state, ConnectionState previousState);
    @NotNull ConnectionContext getContext();
}
