/*
 * Events that callers pass to the current state handler through handleEvent.
 */
package net.quaritor.statemachine;

public enum StateEvent {
    CONNECT,
    CONNECT_TO_ENROLLMENT,
    DISCONNECT,
    }
