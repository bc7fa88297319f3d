/*
 * Single-method callback with no parameters and no return value.
 */
package net.quaritor.mobicontrol.util.func.functions;

/**
 * An action without argument or result, kept per state and run when that state is entered.
 */
public interface StateHandler {

    void execute();
}
