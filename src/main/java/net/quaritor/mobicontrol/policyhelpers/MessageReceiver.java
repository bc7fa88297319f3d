/*
 * Callback for delivered messages; throwing MessageException reports that handling failed.
 */
package net.quaritor.mobicontrol.policyhelpers;

/**
 * Receives the messages of the destinations it is registered for on the {@link MessageBus}.
 */
public interface MessageReceiver {
    void receive(Message2 message) throws MessageException;
}
