/*
 * Base class for every framed message. It parses the fixed 32-byte header and keeps the body, lets
 * subclasses decode the body in postLoad and re-encode it in writePayload, and builds outgoing
 * frames with serializeTo. A received message passes through loadFrom, receive and readFrom, then
 * postLoad. A reply reuses the same object after prepareReply sets the reply flag.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A message exchanged with the deployment server.
 * <p/>
 * Frame layout, all ints most significant byte first: the frame length (counting itself),
 * {@link #SIGNATURE}, the type id, the flags, source id, sequence id, correlation id and message
 * state, then the body up to the end of the frame. Subclasses read their fields from the body in
 * {@link #postLoad(Object)} and write them in {@link #writePayload(WireBuffer)}; the base class
 * sends its body back unchanged, so an echo returns what arrived. {@link #getPayload()} is the body
 * unless a subclass gives its own content under that name.
 * <p/>
 * A reply reuses the request: {@link #prepareReply()} marks it and keeps its ids.
 */
public class CommMessage {
    public static final int SIGNATURE = 0x51524D43;
    /**
     * Eight 4-byte ints: length, signature, type, flags, source id, sequence id, correlation id
     * and message state.
     */
    public static final int HEADER_SIZE = 32;

    /**
     * Bits of the flags field: prepareReply sets FLAG_REPLY and clears FLAG_EXTRA, markQueued sets
     * FLAG_QUEUED, and setPending sets FLAG_PENDING.
     */
    public static final int FLAG_REPLY = 0x01;
    public static final int FLAG_QUEUED = 0x02;
    public static final int FLAG_EXTRA = 0x04;
    public static final int FLAG_PENDING = 0x08;

    /**
     * Payloads at least this long may be compressed by messages that support it.
     */
    private static final int COMPRESSION_THRESHOLD = 128;

    private final LogDispatcher logger;
    private final int type;
    private int flags;
    private int sourceId;
    private int sequenceId;
    private int correlationId;
    private int messageState;
    /**
     * Starts empty, so a message built for sending writes no body unless a subclass's writePayload
     * adds fields; readFrom replaces it with the received body.
     */
    private WireBuffer body = new WireBuffer();

    public CommMessage(final LogDispatcher logger, final int type) {
        this.logger = logger;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    public Object getPayload() {
        return body;
    }

    protected WireBuffer getBody() {
        return body;
    }

    /**
     * Reads a whole frame, positioned at its length field.
     *
     * @return false when the frame is not a message of this type
     */
    public boolean loadFrom(final WireBuffer buffer) throws IOException {
        return receive(buffer);
    }

    /**
     * Synchronized so that two loads into one instance cannot interleave their header and body
     * fields; subclasses change parsing by overriding readFrom, which runs under this lock.
     */
    public synchronized boolean receive(final WireBuffer buffer) throws IOException {
        return readFrom(buffer);
    }

    protected boolean readFrom(final WireBuffer buffer) throws IOException {
        // start marks the length field, so start + length is where the frame ends, and that end
        // must not pass the limit.
        final int start = buffer.getPosition();
        final int length = buffer.readInt();
        // The checks short-circuit in order: a bad length consumes only 4 bytes, a bad signature 8
        // and a wrong type 12, and the position is not rolled back on false.
        if (length < HEADER_SIZE || start + length > buffer.getLimit()
                || buffer.readInt() != SIGNATURE || buffer.readInt() != type) {
            return false;
        }
        flags = buffer.readInt();
        sourceId = buffer.readInt();
        sequenceId = buffer.readInt();
        correlationId = buffer.readInt();
        messageState = buffer.readInt();
        // The body covers the bytes after the header up to the end of the frame, so a 40-byte
        // frame gives an 8-byte body.
        body = new WireBuffer(buffer.getArray(), buffer.getPosition(), length - HEADER_SIZE);
        // Skipping the body leaves the position at the next frame, for example at 40 after a
        // 40-byte frame read from 0.
        buffer.skip(length - HEADER_SIZE);
        return true;
    }

    /**
     * Called with {@link #getPayload()} once the frame is loaded; subclasses read their fields from
     * the body.
     */
    public void postLoad(final Object payload) throws IOException {
    }

    public void writeTo(final WireBuffer buffer) throws IOException {
        serializeTo(buffer);
    }

    /**
     * Appends the whole frame to the buffer.
     */
    public boolean serializeTo(final WireBuffer buffer) throws IOException {
        // The payload goes to a scratch buffer first because the length field, which is written
        // first, needs its size: a 10-byte payload gives a frame length of 42.
        final WireBuffer body = new WireBuffer();
        writePayload(body);
        buffer.writeInt(HEADER_SIZE + body.getLimit());
        buffer.writeInt(SIGNATURE);
        buffer.writeInt(type);
        buffer.writeInt(flags);
        buffer.writeInt(sourceId);
        buffer.writeInt(sequenceId);
        buffer.writeInt(correlationId);
        buffer.writeInt(messageState);
        buffer.writeBytes(body.getArray(), 0, body.getLimit());
        return true;
    }

    /**
     * Writes the fields that follow the header.
     */
    protected void writePayload(final WireBuffer out) throws IOException {
        out.writeBytes(body.getArray(), 0, body.getLimit());
    }

    /**
     * Turns a received request into its reply; the ids stay, so the server can match it.
     */
    public void prepareReply() {
        // For example, flags 0x06 become (0x06 | 0x01) & ~0x04 = 0x03, so FLAG_QUEUED survives
        // while FLAG_EXTRA is dropped.
        flags = (flags | FLAG_REPLY) & ~FLAG_EXTRA;
    }

    public boolean isReplyPrepared() {
        return (flags & FLAG_REPLY) != 0;
    }

    /**
     * A reply that arrives is the server's answer to what the agent sent; there is nothing to do.
     */
    public boolean isIgnored() {
        return isReplyPrepared();
    }

    public void markQueued() {
        flags |= FLAG_QUEUED;
    }

    public boolean hasFlagExtra() {
        return (flags & FLAG_EXTRA) != 0;
    }

    public void setPending() {
        flags |= FLAG_PENDING;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(final int messageState) {
        this.messageState = messageState;
    }

    /**
     * Returns the class constant, and subclasses can override this getter to use another
     * threshold.
     */
    public int getCompressionThreshold() {
        return COMPRESSION_THRESHOLD;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(final int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(final int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(final int correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public String toString() {
        // The source and correlation ids are left out of this text.
        return String.format("%s{type=%d, flags=%d, seq=%d, state=%d}", getClass().getSimpleName(), type, flags, sequenceId, messageState);
    }
}
