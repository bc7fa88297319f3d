package net.quaritor.mobicontrol.lbs;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.policyhelpers.MessageException;

/**
 * Handler of the server messages of type T: hears when the connection is up and when it ends,
 * processes the messages and sends the answers.
 */
public interface LocationClient<T extends CommMessage> {
    void onConnected();

    void process(T message) throws MessageException;

    void onDisconnected();

    void send(CommMessage message) throws MessageException;

    void dispatch(CommMessage message) throws MessageException;
}
