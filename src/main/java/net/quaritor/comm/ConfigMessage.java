/*
 * Names the connection-settings message of the server (type 21), whose body is read and written as
 * a RequestMessage parameter string.
 */
package net.quaritor.comm;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * New connection settings from the server (type 21), such as the pulse interval and TLS.
 */
public class ConfigMessage extends RequestMessage {
    public static final int TYPE = 21;

    public ConfigMessage(LogDispatcher logger) {
        super(logger, TYPE);
    }
}
