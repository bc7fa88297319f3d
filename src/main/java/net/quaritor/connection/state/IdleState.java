/*
 * Resting state of the connection machine. It does no work on activation and only logs a
 * disconnected status message. Unlike the base handlers, which only log a fatal message, it
 * answers CONNECT and CONNECT_TO_ENROLLMENT by starting the matching connecting state.
 */
package net.quaritor.connection.state;

import android.content.Context;

import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Idle state handler.
 *
 */
public class IdleState extends BaseConnectionState {
    private final Context context;

    /**
     * IdleState's constructor.
     *
     * @param stateMachine as {@link StateMachineHost}
     */
    public IdleState(final StateMachineHost stateMachine , final Context context) {
        super(stateMachine);
        this.context = context;
    }

    /**
     * <p>
     *     Nothing to do on activation in the idle state.
     * </p>
     *
     */
    @Override
    public void activate() {
    }

    @Override
    protected void onActivateFinished() {
        getStateMachine().logInfo(context.getString(StringResourceIds.str_device_disconnected));
    }

    /**
     * DISCONNECT is not overridden here, so it falls back to the base class and is only logged as
     * unexpected.
     */
    @Override
    protected void onConnect() {
        getStateMachine().switchTo(ConnectionState.CONNECTING);
    }

    @Override
    protected void onConnectToEnrollment() {
        getStateMachine().switchTo(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER);
    }

}
