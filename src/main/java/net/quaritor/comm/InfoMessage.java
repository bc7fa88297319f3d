/*
 * Names the server's device-info request (type 81); it carries no fields, and InfoHandler reacts
 * to its arrival alone.
 */
package net.quaritor.comm;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * The server asks for the device info (type 81).
 */
public class InfoMessage extends CommMessage {
    public static final int TYPE = 81;

    public InfoMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
