/*
 * State machine view used by message processing: query the state, send events.
 */
package net.quaritor.statemachine;

public interface StateMachine {

    ConnectionState getState();

    void handleEvent(StateEvent event);

    boolean isTransitioning();
}
