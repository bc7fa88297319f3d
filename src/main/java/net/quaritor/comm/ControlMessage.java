/*
 * Names the server's control message (type 82); it adds no fields, so CommMessage reads its body
 * and writes it back unchanged.
 */
package net.quaritor.comm;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A control message of the server (type 82).
 */
public class ControlMessage extends CommMessage {
    public static final int TYPE = 82;

    public ControlMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
