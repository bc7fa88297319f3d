package net.quaritor.mobicontrol.lbs;

import net.quaritor.message.CommMessage;
import net.quaritor.message.MessageException;

/**
 * Lifecycle and messaging contract for a location client bound to message type T.
 */
public interface LocationClient<T extends CommMessage> {
    void start();

    void handleMessage(T message) throws MessageException;

    void stop();

    void sendMessage(CommMessage message) throws MessageException;

    void sendResult(CommMessage message) throws MessageException;
}
