package net.quaritor.connection.io;

import java.io.IOException;

import net.quaritor.message.CommMessage;
import net.quaritor.crypto.WireBuffer;

/**
 * Turns one received wire buffer into a message, failing with IOException.
 */
public interface MessageDecoder {
    CommMessage decode(WireBuffer wireBuffer) throws IOException;
}
