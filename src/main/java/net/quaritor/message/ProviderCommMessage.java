/*
 * Decodes a remote control request into flags, a session id and an options buffer, and writes the
 * same layout back for the answer. One write path serves both directions: with no response set it
 * echoes the received options, otherwise it sends the response buffer. A handler therefore stores
 * its results with setResponsePayload and calls markAccepted or markBusy before sending. Loading a
 * new body clears any earlier response.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A remote control request (type 100). The body holds the {@link RemoteControlFlag} bits, the
 * session id and the options: each an option byte and its data, a zero byte ending the list. The
 * answer goes back as reply with the message state {@link #STATE_ACCEPTED} or {@link #STATE_BUSY}
 * and the results of the options.
 */
public class ProviderCommMessage extends CommMessage {
    public static final int TYPE = 100;
    public static final int STATE_ACCEPTED = 0;
    public static final int STATE_BUSY = 1;

    private int rcFlags;
    private String sessionId = "";
    private WireBuffer options = new WireBuffer();
    private WireBuffer response;

    public ProviderCommMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        rcFlags = in.readInt();
        sessionId = in.readString();
        options = new WireBuffer(in.readByteArray());
        response = null;
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        // Picks the data block: the response when one is set, else the options as received.
        WireBuffer data = response == null ? options : response;
        out.writeInt(rcFlags);
        // A null session id goes out as empty.
        out.writeString(sessionId == null ? "" : sessionId);
        out.writeSizedBytes(data.getArray(), 0, data.getLimit());
    }

    /**
     * The request's options.
     */
    @Override
    public WireBuffer getPayload() {
        return options;
    }

    public void setResponsePayload(WireBuffer response) {
        this.response = response;
    }

    public boolean hasFlag(RemoteControlFlag flag) {
        // True when any bit of the flag's value is set; for RCF_FORCE_RC, flags 0x03 match and
        // 0x02 do not.
        return (rcFlags & flag.getValue()) != 0;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void markAccepted() {
        // Both markers first prepare the reply, then store the state that tells the server the
        // outcome.
        prepareReply();
        setMessageState(STATE_ACCEPTED);
    }

    public void markBusy() {
        prepareReply();
        setMessageState(STATE_BUSY);
    }

    @Override
    public String toString() {
        return super.toString() + String.format(" session[%s] rcFlags[%d]", sessionId, rcFlags);
    }
}
