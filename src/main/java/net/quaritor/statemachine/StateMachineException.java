/*
 * Unchecked error thrown for an unknown state or a missing starting state.
 */
package net.quaritor.statemachine;

public class StateMachineException extends IllegalStateException {

    public StateMachineException(String explanation) {
        super(explanation);
    }

}
