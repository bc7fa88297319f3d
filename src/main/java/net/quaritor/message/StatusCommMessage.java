/*
 * Declares no fields or parsing of its own; only the type is fixed here, and everything else comes
 * from RequestMessage.
 */
package net.quaritor.message;

import net.quaritor.comm.RequestMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Content library news from the server (type 80): the parameters of a content item.
 */
public class StatusCommMessage extends RequestMessage {
    public static final int TYPE = 80;

    public StatusCommMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
