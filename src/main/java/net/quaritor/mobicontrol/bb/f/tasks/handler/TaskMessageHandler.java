package net.quaritor.mobicontrol.bb.f.tasks.handler;

import net.quaritor.mobicontrol.messaging.serialization.SerializationException;

/**
 * Handler of a serialized task message payload.
 * <p>
 * Implementors of this interface know how to handle specific types of task messages.
 */
public interface TaskMessageHandler {
    /**
     * The payload is the raw serialized message, and decoding failures are reported as
     * SerializationException.
     */
    void handle(byte[] payload) throws SerializationException;
}
