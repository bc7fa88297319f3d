package net.quaritor.connection.state;

import android.content.Context;
import android.util.Log;

import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;

/**
 * State class for Deployment Server Connected state.
 * <p>
 * When the connection ends, this switches the state to disconnecting.
 * </p>
 */
public class DsConnectedState extends ConnectedState {
    /**
     * Constructor for DSConnectedState class.
     *
     * @param stateMachine  the state machine.
     * @param incomingQueue connection transition queue.
     * @param outgoingQueue agent message queue.
     */
    public DsConnectedState(
            final StateMachineHost stateMachine,
            final SynchronousMessageQueue incomingQueue,
            final MessageChannel outgoingQueue,
            final IncomingMessageProcessor receiveLoop,
            final Context context) {

        super(stateMachine, incomingQueue, outgoingQueue, receiveLoop, context);
    }

    @Override
    protected void onActivateFinished() {
        // Reached once activate() returns, for any reason: missing stream, end of stream, I/O
        // error or interrupt. The machine always goes on to DISCONNECTING.
        Log.d("agent", "[DSConnectedState][onActivateFinished] Disconnecting");
        getStateMachine().switchTo(ConnectionState.DISCONNECTING);
    }
}
