/*
 * Peeks at the first three ints of a received frame to decide whether it is a well-formed message
 * and which type it holds, before a CommMessage subclass loads it.
 */
package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Reads the start of a received frame: its length, signature and message type.
 */
public class MessageHeader {
    private final LogDispatcher log;
    /**
     * Stays -1 until hasValidSignature reads a header, and it is set from the frame even when the
     * check then fails.
     */
    private int messageType = -1;

    public MessageHeader(LogDispatcher log) {
        this.log = log;
    }

    /**
     * Reads the header from the buffer's position. The length must cover the header and match the
     * frame.
     */
    public boolean hasValidSignature(WireBuffer buffer) throws IOException {
        if (buffer.remaining() < CommMessage.HEADER_SIZE) {
            log.errorf("[MessageHeader][hasValidSignature] frame too short: %d", buffer.remaining());
            return false;
        }
        // These three reads advance the position by 12 bytes, and a false result does not restore
        // it; a 40-byte frame passes only in a buffer whose limit is also 40.
        int length = buffer.readInt();
        int signature = buffer.readInt();
        messageType = buffer.readInt();
        return signature == CommMessage.SIGNATURE && length >= CommMessage.HEADER_SIZE && length == buffer.getLimit();
    }

    public int getMessageType() {
        return messageType;
    }
}
