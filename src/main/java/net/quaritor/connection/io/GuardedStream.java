package net.quaritor.connection.io;

import java.io.IOException;

/**
 * Byte stream contract with bulk read and write over array ranges, plus close.
 */
public interface GuardedStream {
    int read(byte[] buffer, int offset, int amount) throws IOException;
    void close() throws IOException;
    void write(byte[] buffer, int offset, int amount) throws IOException;
}
