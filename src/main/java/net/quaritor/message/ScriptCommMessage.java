/*
 * Writes a name followed by whatever the shared session saves, in the same format the device info
 * uses. On load only the name is read back. The snapshot part of a received body is left unread,
 * and the session is not changed.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;

/**
 * A named device snapshot (type 34): the name, then the snapshot as the device info carries it.
 */
public class ScriptCommMessage extends CommMessage {
    public static final int TYPE = 34;

    private String name;
    private final SnapshotSession snapshotSession;

    public ScriptCommMessage(LogDispatcher logger, String name, SnapshotSession snapshotSession) {
        super(logger, TYPE);
        this.name = name;
        this.snapshotSession = snapshotSession;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        name = getBody().readString();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeString(name);
        snapshotSession.save(out);
    }
}
