/*
 * Runs the shared connected-state packet loop for an enrollment connection. When that loop ends,
 * the machine moves to ENROLLED, which releases the connection and decides whether to reconnect.
 */
package net.quaritor.connection.state;

import android.content.Context;

import net.quaritor.messaging.IncomingMessageProcessor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.messaging.SynchronousMessageQueue;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;

/**
 * <p>
 * ConnectedState that is activated when the agent works in enrollment mode.
 * </p>
 *
 */
public class EnrollingConnectedState extends ConnectedState {
    /**
     * EnrollingConnectedState's constructor.
     *
     * @param stateMachine as {@link StateMachineHost}
     */
    public EnrollingConnectedState(
            final StateMachineHost stateMachine,
            final SynchronousMessageQueue incomingQueue,
            final MessageChannel outgoingQueue,
            final IncomingMessageProcessor receiveLoop,
            final Context context
    ) {
        super(stateMachine, incomingQueue, outgoingQueue, receiveLoop, context);
    }

    @Override
    protected void onActivateFinished() {
        // Runs once activate returns, whether the stream ended, an I/O error occurred, or the
        // control thread was interrupted.
        getStateMachine().switchTo(ConnectionState.ENROLLED);
    }
}
