/*
 * Exception raised by Serializer, carrying either a message or the XML binding or parsing error
 * that caused it.
 */
package net.quaritor.mobicontrol.messaging.serialization;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A message of the messaging service could not be written or read.
 */
public class SerializationException extends MobiControlException {

    public SerializationException(final String message) {
        super(message);
    }

    public SerializationException(final Throwable cause) {
        super(cause);
    }
}
