/*
 * Builds an outgoing frame by writing straight into its own buffer, so fields land in the order
 * the constructor and each addFeatureStatus call write them, and nothing can be taken back out.
 * The constructor leaves a zero at offset 0 that finish overwrites with the buffer's limit. finish
 * must therefore run after the last addFeatureStatus and before the frame is sent.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A ready frame that reports the state of applied features to the server (type 36): the device id,
 * then per feature its status, payload type, payload command, parameter and container.
 * {@link #finish()} sets the frame length once all features are added.
 */
public class FeatureStatusMessage extends WireBuffer {
    public static final int TYPE = 36;

    private final LogDispatcher logger;

    public FeatureStatusMessage(String deviceId, LogDispatcher logger) {
        this.logger = logger;
        writeInt(0);
        writeInt(CommMessage.SIGNATURE);
        writeInt(TYPE);
        // Five zero ints fill the rest of the header before the device id.
        for (int field = 0; field < 5; field++) {
            writeInt(0);
        }
        write(deviceId);
    }

    public void addFeatureStatus(int status, int payloadType, String payloadCommand, String param, String containerId) {
        writeInt(status);
        writeInt(payloadType);
        write(payloadCommand);
        write(param);
        write(containerId);
    }

    public void finish() {
        try {
            updateInt(getLimit(), 0);
        } catch (IOException e) {
            logger.errorWithCause("[FeatureStatusMessage][finish] failed", e);
        }
    }

    private void write(String value) {
        try {
            // A null string is written as empty, so each feature record keeps its field count and
            // the fields after it stay in place.
            writeString(value == null ? "" : value);
        } catch (IOException e) {
            logger.errorWithCause("[FeatureStatusMessage][write] failed", e);
        }
    }
}
