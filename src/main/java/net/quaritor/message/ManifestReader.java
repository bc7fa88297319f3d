/*
 * Sends only the device id, as a single string. It defines no postLoad of its own, so nothing here
 * decodes a received body of this type.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Tells the server that the agent was removed from the device (type 27); the body is the device id.
 */
public class ManifestReader extends CommMessage {
    public static final int TYPE = 27;

    private final String deviceId;

    public ManifestReader(LogDispatcher logger, String deviceId) {
        super(logger, TYPE);
        this.deviceId = deviceId;
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeString(deviceId);
    }
}
