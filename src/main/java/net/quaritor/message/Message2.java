/*
 * Reads and writes an event id and an opaque data buffer. The id is kept as an int, so an unknown
 * id survives a round trip, while getEventType maps it to a ConnectionEvent and yields null when
 * it is unknown. To answer, a handler calls reset and markReplied, so the reply carries the id
 * followed by an empty data block.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A data report message (type 33): an event type and its data. The server asks for an answer with
 * the extra flag; the answer carries the header only.
 */
public class Message2 extends CommMessage {
    public static final int TYPE = 33;

    private int eventType;
    private WireBuffer buffer = new WireBuffer();

    public Message2(LogDispatcher logger) {
        this(logger, 0);
    }

    public Message2(LogDispatcher logger, int eventType) {
        super(logger, TYPE);
        this.eventType = eventType;
    }

    public ConnectionEvent getEventType() {
        return ConnectionEvent.fromId(eventType);
    }

    public WireBuffer getBuffer() {
        return buffer;
    }

    /**
     * Drops the data, so an answer goes back without it.
     */
    public void reset() {
        buffer = new WireBuffer();
    }

    public boolean needsReply() {
        return hasFlagExtra();
    }

    public void markReplied() {
        prepareReply();
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        eventType = in.readInt();
        // The data gets its own buffer, replacing the empty default or any data held before.
        buffer = new WireBuffer(in.readByteArray());
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(eventType);
        out.writeSizedBytes(buffer.getArray(), 0, buffer.getLimit());
    }
}
