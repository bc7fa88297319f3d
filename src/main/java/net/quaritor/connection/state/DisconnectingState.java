/*
 * Tears down the current connection. activate closes the guarded stream, clears the server, and
 * closes the socket if it is still open. The base run then calls onActivateFinished on the same
 * thread, which clears the socket slot and moves the machine to DISCONNECTED.
 */
package net.quaritor.connection.state;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.Socket;

import net.quaritor.connection.io.GuardedStream;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;

public class DisconnectingState extends BaseConnectionState {
    /**
     * DisconnectingState's constructor.
     *
     * @param stateMachine as {@link StateMachineHost}
     */
    public DisconnectingState(final StateMachineHost stateMachine) {
        super(stateMachine);

    }

    @Override
    protected void onActivateFinished(){
        // removing current socket
        getStateMachine().getContext().setSocket(null);
        // This is reached even when closing failed, because activate catches the IOException.
        getStateMachine().switchTo(ConnectionState.DISCONNECTED);
    }

    /**
     * <p>
     *     Closes the guarded stream and the socket and removes them and the server from the context.
     * </p>
     *
     */
    @Override
    public void activate() {
        // A single try covers every step, so if closing the stream throws, the server and socket
        // are left as they are here.
        try {
            final Optional<GuardedStream> sslStream = getStateMachine().getContext().getGuardedStream();
            if (sslStream.isPresent()) {
                sslStream.get().close();
                getStateMachine().getContext().setGuardedStream(null);
            }
            getStateMachine().getContext().setServer(null); //delete server

            final Optional<Socket> socket = getStateMachine().getContext().getSocket();
            // A socket that is already closed is skipped, and onActivateFinished still clears it
            // from the context.
            if (socket.isPresent() && !socket.get().isClosed()) {
                socket.get().close();
                getStateMachine().getContext().setSocket(null);
            }

        } catch (final IOException e) {
            getLogger().debugf("[DisconnectingState][activate] Failed to properly close socket", e);
        }
    }

}
