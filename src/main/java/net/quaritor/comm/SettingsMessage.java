/*
 * Extends the parameter body with a leading section name, which SettingsHandler uses as the first
 * part of each stored key.
 */
package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Settings for one section of the agent's settings (type 38): the section name, then its keys and
 * values as a parameter string.
 */
public class SettingsMessage extends RequestMessage {
    public static final int TYPE = 38;

    private String section = "";

    public SettingsMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        // The section string comes first in the body, so it must be read before super.postLoad
        // consumes the parameter string; writePayload keeps the same order.
        section = getBody().readString();
        super.postLoad(payload);
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeString(section);
        super.writePayload(out);
    }
}
