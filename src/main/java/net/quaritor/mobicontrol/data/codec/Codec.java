/*
 * Contract for turning objects into blob bytes and decoding them by type.
 */
package net.quaritor.mobicontrol.data.codec;

/**
 * Turns a value into bytes for a blob column, and back.
 */
public interface Codec {

    byte[] encode(Object value);

    <T> T decode(Class<T> type, byte[] data);
}
