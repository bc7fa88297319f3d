/*
 * Final class that declares no members.
 */
package net.quaritor.statemachine;

public final class StateMachines {
}
