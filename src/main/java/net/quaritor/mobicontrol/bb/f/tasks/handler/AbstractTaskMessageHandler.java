/*
 * Base for task message handlers that holds the injected Serializer; deserialize turns a payload
 * into the requested class, passing the class before the bytes as the serializer expects.
 */
package net.quaritor.mobicontrol.bb.f.tasks.handler;

import net.quaritor.mobicontrol.messaging.serialization.SerializationException;
import net.quaritor.mobicontrol.messaging.serialization.Serializer;

public abstract class AbstractTaskMessageHandler implements TaskMessageHandler {

    private final Serializer serializer;

    protected AbstractTaskMessageHandler(final Serializer serializer) {
        this.serializer = serializer;
    }

    protected <T> T deserialize(final byte[] data, final Class<? extends T> parseClass) throws SerializationException {
        return serializer.deserialize(parseClass, data);
    }
}
