/*
 * Serializes and decodes the device snapshot through the shared SnapshotSession, but only while
 * the message is not marked as reply. A reply carries the header alone. Its body is neither read
 * into the session nor written, so the server's answer leaves the session's snapshot untouched.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;

/**
 * The device info message (type 22), sent first on every connection: the body is the device
 * snapshot. The server answers with the same type marked as reply, its message state being the
 * sync result code.
 */
public class ScheduledCommMessage extends CommMessage {
    public static final int TYPE = 22;

    private final SnapshotSession snapshotSession;

    public ScheduledCommMessage(LogDispatcher logger, SnapshotSession snapshotSession) {
        super(logger, TYPE);
        this.snapshotSession = snapshotSession;
    }

    /**
     * A received device info (the server's side) fills the session from the body.
     */
    @Override
    public void postLoad(Object payload) throws IOException {
        if (!isReplyPrepared()) {
            snapshotSession.load(getBody());
        }
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        // Once the message is prepared as reply the body stays empty, and only the header carries
        // the result.
        if (!isReplyPrepared()) {
            snapshotSession.save(out);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " snapshot" + snapshotSession.getSnapshot();
    }
}
