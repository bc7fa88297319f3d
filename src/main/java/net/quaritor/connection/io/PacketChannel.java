package net.quaritor.connection.io;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;

import org.jetbrains.annotations.Nullable;

/**
 * Moves whole packets as wire buffers; either direction may carry null.
 */
public interface PacketChannel {
    @Nullable WireBuffer readPacket() throws IOException;
    void writePacket(@Nullable WireBuffer wireBuffer) throws IOException;
}
