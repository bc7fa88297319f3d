/*
 * Carries a device configuration as one parameter string in the body. postLoad parses that string
 * into the ParameterMap once the frame is loaded, and writePayload serializes the map back when
 * the message is sent, so callers edit the map in between.
 */
package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * The device configuration the server sends (type 23): servers, device id and name, connection
 * settings. The body is the parameter string.
 */
public class RequestMessage extends CommMessage {
    public static final int TYPE = 23;

    private final ParameterMap parameters = new ParameterMap();

    public RequestMessage(LogDispatcher logger) {
        this(logger, TYPE);
    }

    /**
     * Lets subclasses such as ConfigMessage and SettingsMessage reuse the parameter body under
     * their own type id.
     */
    protected RequestMessage(LogDispatcher logger, int type) {
        super(logger, type);
    }

    public ParameterMap getParameters() {
        return parameters;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        // Cleared first so that reloading never keeps entries from an earlier body; an empty
        // string skips parsing and leaves the map empty.
        parameters.clear();
        String serialized = getBody().readString();
        if (!serialized.isEmpty()) {
            parameters.parse(serialized);
        }
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeString(parameters.serialize());
    }

    @Override
    public String toString() {
        return super.toString() + " " + parameters.serialize();
    }
}
