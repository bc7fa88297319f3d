/*
 * Frames packets on a guarded stream with a 4-byte big-endian length header whose value counts the
 * whole packet, header included. A read takes the header, checks the size, then fills the rest of
 * a buffer that already begins with the header bytes. A write sends a buffer's bytes up to its
 * limit in one guarded write. The header array and its int view are reused across reads, so two
 * threads must not read from one channel at once.
 */
package net.quaritor.connection.io;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.quaritor.crypto.WireBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WireProtocolChannel implements PacketChannel {
    private static final int HEADER_SIZE = 4;
    private static final int NO_DATA = -1;

    /**
     * Shared with headerView, so each read overwrites what the view decodes.
     */
    private final byte[] headerBuffer = new byte[HEADER_SIZE];

    private final GuardedStream stream;
    private final IntBuffer headerView;

    public WireProtocolChannel(@NotNull GuardedStream stream) {
        this.stream = stream;
        headerView = ByteBuffer.wrap(headerBuffer).asIntBuffer();
    }

    @Override
    @Nullable
    public WireBuffer readPacket() throws IOException {
        int packetSize = readLength();
        if (packetSize < 0) {
            return null;
        } else {
            WireBuffer buffer = new WireBuffer(headerBuffer.length + packetSize);
            buffer.writeAll(headerBuffer);
            buffer.reserve(packetSize);
            // For a header value of 10, the buffer holds the 4 header bytes plus 6 bytes read
            // here, and the limit is then set to 10.
            readFully(buffer.getArray(), HEADER_SIZE, packetSize - HEADER_SIZE);
            buffer.setLimit(packetSize);
            buffer.rewind();
            return buffer;
        }
    }

    private void readFully(byte[] buffer, int offset, int length) throws IOException {
        int nRead = 0;
        int remaining = length;

        // Loops because one read may return fewer bytes than asked for. A return of -1 means end
        // of stream and throws EOFException, while a length of 0 reads nothing.
        while (nRead < length) {
            int n = stream.read(buffer, offset, remaining);
            if (n == NO_DATA) {
                throw new EOFException("[MobiControlWireProtocol][read] The server closed the connection");
            } else {
                nRead += n;
                offset += n;
                remaining -= n;
            }
        }
    }

    private int readLength() throws IOException {
        readFully(headerBuffer, 0, headerBuffer.length);
        // Rewinds the view so get decodes the first four bytes again on every call.
        headerView.rewind();
        int packetSize = headerView.get();
        // Sizes below 6 are rejected, which also covers the negative values that a set top bit
        // produces.
        if (packetSize < 6) {
            throw new IOException("[MobiControlWireProtocol][read] Invalid packet size: " + packetSize);
        }
        return packetSize;
    }

    @Override
    public void writePacket(@Nullable WireBuffer wireBuffer) throws IOException {
        // A null buffer sends nothing.
        if (wireBuffer != null) {
            stream.write(wireBuffer.getArray(), 0, wireBuffer.getLimit());
        }
    }
}
