/*
 * Names the keep-alive message (type 3); it has no fields of its own, so CommMessage writes the
 * received body back unchanged and the echo matches what arrived.
 */
package net.quaritor.comm;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A message the agent sends back as it came (type 3), which keeps the connection alive.
 */
public class GenericMessage extends CommMessage {
    public static final int TYPE = 3;

    public GenericMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
