/*
 * State body run on the machine's state executor, which also receives events.
 */
package net.quaritor.statemachine;

public interface StateHandler extends Runnable {

    void stop();

    void handleEvent(StateEvent event);

}
