/*
 * Releases the connection left over from enrollment, then reconnects or stops depending on whether
 * the agent manager reports the device as enrolled. activate frees the guarded stream, the server
 * and the socket held in the machine context. onActivateFinished runs after it and picks
 * CONNECTING or DISCONNECTED.
 */
package net.quaritor.connection.state;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.Socket;

import net.quaritor.connection.io.GuardedStream;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.mobicontrol.agent.AgentManager;

public class EnrolledState extends BaseConnectionState {
    private final  AgentManager enrollment;

    /**
     * EnrolledState's constructor.
     *
     * @param stateMachine as {@link StateMachineHost}
     * @param enrollment decides whether to connect again after enrollment
     */
    public EnrolledState(StateMachineHost stateMachine, final AgentManager enrollment) {
        super(stateMachine);
        this.enrollment = enrollment;
    }

    @Override
    protected void onActivateFinished() {

        getStateMachine().getContext().setSocket(null);
        // isEnrolled is read once, after the old socket has been released, so an enrolled device
        // goes straight back to CONNECTING.
        if(enrollment.isEnrolled())
            getStateMachine().switchTo(ConnectionState.CONNECTING);
        else {
            getStateMachine().switchTo(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * <p>
     *     Closes the guarded stream and the socket and removes them and the server from the context.
     * </p>
     *
     */
    @Override
    public void activate() {
        // If closing the stream throws, the server and socket are not cleared here, but
        // onActivateFinished still nulls the socket.
        try {
            final Optional<GuardedStream> sslStream = getStateMachine().getContext().getGuardedStream();
            if (sslStream.isPresent()) {
                sslStream.get().close();
                getStateMachine().getContext().setGuardedStream(null);
            }
            getStateMachine().getContext().setServer(null); //delete server

            final Optional<Socket> socket = getStateMachine().getContext().getSocket();
            // There is no isClosed check here, unlike in DisconnectingState; closing an already
            // closed java.net.Socket has no effect.
            if (socket.isPresent()) {
                socket.get().close();
                getStateMachine().getContext().setSocket(null);
            }

        } catch (final IOException e) {
            getLogger().debugf("[EnrolledState][activate] Failed to properly close socket", e);
        }

    }

}
