/*
 * Builds a new handler for one state, bound to the given host.
 */
package net.quaritor.statemachine;

public interface StateFactory {
    StateHandler createHandler(final StateMachineHost stateMachineHost);
}
