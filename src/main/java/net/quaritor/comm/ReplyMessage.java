/*
 * Names the server's reply to an agent report (type 24); its message state carries the sync result
 * that ReplyHandler reads.
 */
package net.quaritor.comm;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * A reply of the server to a request of the agent (type 24).
 */
public class ReplyMessage extends CommMessage {
    public static final int TYPE = 24;

    public ReplyMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
