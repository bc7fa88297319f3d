package net.quaritor.crypto;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import net.quaritor.mobicontrol.util.ByteUtils;
import net.quaritor.mobicontrol.util.PackedIntUtils;

import org.jetbrains.annotations.NotNull;

public class WireBuffer {

    /**
     * The Constant SHORT_SIZE.
     */
    public static final int SHORT_SIZE = 2;

    /**
     * The Constant INT_SIZE.
     */
    public static final int INT_SIZE = 4;

    /**
     * The Constant CHARSET_NAME.
     */
    public static final String CHARSET_NAME = "UTF-16LE";

    /**
     * The Constant HIGH_BIT.
     */
    public static final int HIGH_BIT = 128;

    /**
     * The Constant MAX_ASCII.
     */
    public static final int MAX_ASCII = 127;

    /**
     * The Constant BYTE_RANGE.
     */
    public static final int BYTE_RANGE = 256;

    /**
     * The Constant INITIAL_CAPACITY.
     */
    private static final int INITIAL_CAPACITY = 32;

    /**
     * The Constant GROW_INCREMENT.
     */
    private static final int GROW_INCREMENT = 500;

    /**
     * The Constant UINT_MASK.
     */
    private static final long UINT_MASK = 0xFFFFFFFFL;

    /**
     * The Constant UPPER_INT_MASK.
     */
    private static final long UPPER_INT_MASK = ~UINT_MASK;

    /**
     * The Constant VARINT_BITS.
     */
    private static final int VARINT_BITS = 7;

    /**
     * The Constant DEFAULT_SIZE.
     */
    private static final int DEFAULT_SIZE = 32;

    /**
     * The Constant BYTE_MASK.
     */
    private static final int BYTE_MASK = (1 << Byte.SIZE) - 1;

    /**
     * The Constant BITS_PER_BYTE.
     */
    private static final int BITS_PER_BYTE = Byte.SIZE;

    /**
     * The Constant VARINT_VALUE_MASK.
     */
    private static final int VARINT_VALUE_MASK = (1 << 29) - 1;

    /**
     * The Constant NO_VALUE.
     */
    private static final int NO_VALUE = -1;

    /**
     * The Constant SHORT_MASK.
     */
    private static final int SHORT_MASK = (1 << Short.SIZE) - 1;

    /**
     * The Constant TAG.
     */
    private static final String TAG = WireBuffer.class.getCanonicalName();

    /**
     * The data.
     */
    private byte[] data;

    /**
     * The position.
     */
    private int position;

    /**
     * The limit.
     */
    private int limit;

    /**
     * The endian type of the Buffer 
     */
    private boolean littleEndian = true;

    /**
     * Instantiates a new wire buffer.
     */
    public WireBuffer() {
        allocate(INITIAL_CAPACITY);
    }

    /**
     * Instantiates a new wire buffer.
     *
     * @param capacity the capacity
     */
    public WireBuffer(final int capacity) {
        allocate(capacity);
    }

    /**
     * Instantiates a new wire buffer.
     *
     * @param endian the endian BIG_ENDIAN or LITTLE_ENDIAN
     */
    public WireBuffer(final boolean endian) {
        allocate(INITIAL_CAPACITY);
        littleEndian = endian;
    }

    /**
     * Wrap if wrap is true
     * otherwise just copy the given byte array.
     *
     * @param wrap the wrap
     * @param buff the buff
     * @param pos  the pos
     * @param len  the len
     */
    public WireBuffer( final boolean wrap, final byte[] buff, final int pos,  final int len) {
        if (wrap) {
            data = buff;
            position = pos;
            limit = pos + len;
        } else {
            allocate(len);

            System.arraycopy(buff, pos, data, 0, len);
            limit = len;
        }
    }

    /**
     * Copies the byte array into separate storage.
     *
     * @param buff the buff
     */
    public WireBuffer(final byte[] buff) {
        setData(false, buff, 0, buff.length);
    }

    /**
     * Copies the byte array into separate storage.
     *
     * @param buff the buff
     * @param pos  the pos
     * @param len  the len
     */
    public WireBuffer(final byte[] buff, final int pos, final int len) {
        setData(false, buff, pos, len);
    }

    /**
     * Copies the byte array into separate storage.
     *
     * @param buff the buff
     * @param pos  the pos
     * @param len  the len
     * @param endian the endian type
     */
    public WireBuffer( final byte[] buff, final int pos,  final int len, final boolean endian) {
        setData(false, buff, pos, len);
        littleEndian = endian;
    }

    /**
     * Wrap buffer.
     *
     * @param buff the buff
     * @param pos  the pos
     * @param len  the len
     * @return the wire buffer
     */
    public static WireBuffer wrapBuffer(final byte[] buff, final int pos, final int len) {
        return new WireBuffer(true, buff, pos, len);
    }

    /**
     * Sets the data.
     *
     * @param wrap the wrap
     * @param buff the buff
     * @param pos  the pos
     * @param len  the len
     */
    private void setData(final boolean wrap,  final byte[] buff,  final int pos,  final int len) {
        if (wrap) {
            data = buff;
            position = pos;
            limit = len;
        } else {
            allocate(len);
            System.arraycopy(buff, pos, data, 0, len);
            limit = len;
        }
    }

    /**
     * Read byte.
     *
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private byte readByte() throws IOException {
        if (position < limit) {
            return data[position++];
        }

        throw new IOException(String.format("read failed. Position [%d] Length[%d]", position, limit));
    }

    /**
     * Reads bytes into the given array.
     *
     * @param buf    the buf
     * @param offset the offset
     * @param len    the len
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public int readBytes(final byte[] buf, final int offset, final int len) throws IOException {	

        if (buf.length < offset + len) {
            throw new IOException(
                    String.format("Index out of bound. Index[%d] bufferLen[%d]",
                            offset + len, buf.length));
        }

        final int end = position + len;

        if (end > limit) {
            throw new IOException(
                    String.format(
                            "Index out of bound. Internal buffer Index[%d] size[%d]",
                            end, limit));
        }

        System.arraycopy(data, position, buf, offset, len);

        position += len;

        return len;
    }

    /**
     * Write byte.
     *
     * @param val the val
     */
    public void writeByte(final int val) {

        if (position >= data.length) {
            growBy(GROW_INCREMENT);
        }

        data[position++] = (byte) val;

        if (position > limit) {
            limit = position;
        }
    }

    /**
     * Write bytes.
     *
     * @param buf    the buf
     * @param offset the offset
     * @param len    the len
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeBytes(final byte[] buf, final int offset, final int len) throws IOException {
        if (buf.length < offset + len) {
            throw new IOException(String.format(
                    "write failed. Index[%d] Length[%d]", buf.length,
                    offset + len));
        }

        reserve(position + len);

        System.arraycopy(buf, offset, data, position, len);

        position += len;
        limit = position;
    }

    /**
     * Skip.
     *
     * @param len the len
     * @return len
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public int skip(final int len) throws IOException {
        final int available = this.remaining();

        if (len > available) {
            throw new IOException(String.format(
                    "write failed. available[%d] count[%d]", available,
                    len));
        }

        position += len;

        return len;
    }

    /**
     * Reserve.
     *
     * @param capacity the capacity
     */
    public void reserve(final int capacity) {
        ensureCapacity(capacity);
    }

    /**
     * Grow by.
     *
     * @param growth the growth
     */
    private void growBy(final int growth) {
        ensureCapacity(data.length + growth);
    }

    /**
     * Gets the backing array.
     *
     * @return the array
     */
    public byte[] getArray() {
        return data;
    }

    /**
     * Copies the backing array.
     *
     * @return the byte[]
     */
    public byte[] copyArray() {
        return ByteUtils.copyBytes(data);
    }

    /**
     * Gets the limit.
     *
     * @return the limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the limits
     *
     * @param value the new limit
     */
    public void setLimit(final int value) {
        if (value > data.length) {
            ensureCapacity(value);
        }

        limit = value;
    }

    /**
     * Remaining.
     *
     * @return the number of bytes between position and limit
     */
    public int remaining() {
        return limit - position;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param value the new position
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void setPosition(final int value) throws IOException {
        if (value > data.length || value < 0) {
            throw new IOException(
                    String.format(
                            "setPosition failed. pos[%d] length[%d]",
                            value, data.length));
        }

        position = value;
    }

    /**
     * Gets the size.
     *
     * @return the size
     */
    public int getSize() {
        return limit;
    }

    /**
     * Clear.
     */
    public void clear() {
        position = 0;
        limit = 0;
    }

    /**
     * Rewind.
     */
    public void rewind() {
        position = 0;
    }

    /**
     * Allocate.
     *
     * @param initialCapacity the initial capacity
     */
    private void allocate(final int initialCapacity) {
        position = 0;
        limit = 0;

        ensureCapacity(initialCapacity);
    }

    /**
     * Ensure capacity.
     *
     * @param minCapacity the min capacity
     */
    private synchronized void ensureCapacity(final int minCapacity) {
        if (data == null || minCapacity >= data.length) {
            final byte[] tb = new byte[minCapacity];

            if (data != null) {
                final int n = data.length;
                System.arraycopy(data, 0, tb, 0, n);
            }

            data = tb;
        }
    }

    /**
     * Gets the bytes.
     *
     * @return the bytes
     */
    public byte[] getBytes() {
        return getArray();
    }

    /**
     * Truncate.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void truncate() throws IOException {
        setLimit(0);
        setPosition(0);
    }

    /**
     * Fill.
     *
     * @param len   the len
     * @param value the value
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void fill(final int len, final int value) throws IOException {
        final int pos = getPosition();
        setLimit(pos + len);

        final byte[] array = getArray();
        Arrays.fill(array, pos, pos + len, (byte) value);

        skip(len);
    }

    /**
     * Copy array.
     *
     * @param buffer the buffer
     * @param offset the offset
     * @param count  the count
     * @return the int
     */
    public int copyFrom(final byte[] buffer, final int offset, final int count) {
        int size = (count > 0 && count <= buffer.length) ? count : buffer.length;

        size = (offset + size < getLimit()) ? size : 0;

        if (size > 0) {
            System.arraycopy(buffer, 0, getArray(), offset, size);
        }

        return size;
    }

    /**
     * Update int.
     *
     * @param val    the val
     * @param offset the offset
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void updateInt(final int val, final int offset) throws IOException {

        if (offset < 0 || offset + INT_SIZE > getLimit()) {
            throw new IndexOutOfBoundsException(
                    String.format(
                            "updateInt failed. offset[%d] size[%d]",
                            offset, getLimit()));
        }

        final int savedPosition = getPosition();

        setPosition(offset);
        writeInt(val);
        setPosition(savedPosition);
    }

    public boolean updateShort(final short val, final int offset) throws IOException {

        boolean res = false;

        if (offset < 0 || offset + SHORT_SIZE > getLimit()) {
            res = false;
        }
        else {
            final int savedPosition = getPosition();

            setPosition(offset);
            writeShort(val);
            setPosition(savedPosition);

            res = true;
        }
        return res;
    }

    /**
     * @param val the string to write; must not be null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeString(@NotNull final String val) throws IOException  {
        writeInt((val.length() + 1) * SHORT_SIZE); // account for null
        // terminator
        writeAll(val.getBytes(CHARSET_NAME));
        writeShortValue(0);
    }

    /**
     * @return the string read
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public String readString() throws IOException {

        String str = "";

        final int length = readInt();

        if (length < 0 || length > remaining()) {
            throw new IOException(
                    "Invalid length for string");
        }

        if (length >= SHORT_SIZE) {
            final int startPos = getPosition();
            str = new String(getArray(), startPos, length - SHORT_SIZE,
                    CHARSET_NAME);
            skip(length);
        }
        return str;
    }

    /**
     * Fixed string.
     *
     * @param val the val
     * @param len the len
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeFixedString(final String val, final int len)
            throws IOException {

        int actualStrSize = 0;
        final int fixedSizeStr = len * SHORT_SIZE;

        if (val != null && val.length() > 0) {
            final byte[] bs = val.getBytes(CHARSET_NAME);

            actualStrSize = Math.min(bs.length, fixedSizeStr);

            writeBytes(bs, 0, actualStrSize);
        }

        if (actualStrSize < fixedSizeStr) {
            fill(fixedSizeStr - actualStrSize, 0x00);
        }
    }

    public String readFixedString(final int maxlen) throws IOException {
        final int maxlenBytes = maxlen * SHORT_SIZE;

        if (maxlenBytes > remaining()) {
            throw new EOFException("Not enough chars: " + maxlenBytes);
        }

        int sz = 0;
        final byte[] ba = getArray();
        final int startPos = getPosition();

        // stop at the first UTF-16 null character
        while (startPos + sz + 1 < Math.min(maxlenBytes + startPos, ba.length)
                && (ba[startPos + sz] != 0 || ba[startPos + sz + 1] != 0)) {
            sz += SHORT_SIZE;
        }

        final String ret = new String(getArray(), startPos, sz, CHARSET_NAME);
        skip(maxlenBytes);

        return ret;
    }

    /**
     * Writes a byte[] to the buffer.
     *
     * @param data the data
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeByteArray(final byte[] data) throws IOException {
        writeAll(data);
    }


    public byte[] readByteArray() throws IOException {
        final int len = readInt();

        if (len < 0 || len > remaining()) {
            throw new IOException("buffer is not enougth to hold binary");
        }

        final byte[] data = new byte[len];

        readInto(data);

        return data;
    }



    /**
     * Writes an unsigned, variable length integer to the buffer.
     *
     * @param value the value
     */
    public void writeVarInt(int value) {
        int teststop = value;

        while (true) {
            final int bits = teststop & (HIGH_BIT - 1);
            teststop = (teststop >>> VARINT_BITS) & VARINT_VALUE_MASK;
            if (teststop == 0) {
                writeByte(bits);
                return;
            }
            writeByte(bits | HIGH_BIT);
        }
    }

    /**
     * Reads an unsigned, variable length integer from the buffer.
     *
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public int readVarInt() throws IOException {
        int value = 0;
        byte b = (byte) 0x80;
        int count = 0;

        while ((b & '\u0080') != 0) {
            b = readByte();
            value |= (b & 0x7F) << (count * 7);
            ++count;
        }

        return value;
    }

    /**
     * Writes a single byte to the buffer.
     *
     * @param value the value
     */
    public void writeRawByte(final int value) {
        writeByte((byte) value);
    }

    /**
     * Query position of the buffer
     *
     * @return the position
     */
    public int tell() {
        return getPosition();
    }


    public byte readRawByte() throws IOException {
        return readByte();
    }

    /**
     * Writes a boolean to the buffer.
     *
     * @param value the value
     */
    public synchronized void writeBoolean(final boolean value) {
        writeByte(value ? 1 : 0);
    }

    public void writeRaw(final byte[] value, final int offset, final int size)
            throws IOException {
        writeBytes(value, offset, size);
    }

    /**
     * Converts the internal data to a byte array.
     *
     * @return the byte[]
     */
    public byte[] toByteArray() {
        final byte[] newData = new byte[limit];
        System.arraycopy(data, 0, newData, 0, limit);
        return newData;
    }

    public boolean canReadInt() {
        return (getPosition() + 4) <= limit;
    }

    /**
     * Writes an int-size-prefixed array of bytes to the WireBuffer.
     *
     * @param data the data
     * @param offset the offset of the source data
     * @param size the size to write
     */
    public void writeSizedBytes(final byte[] data, final int offset, final int size) throws IOException {
        writeInt(size);
        writeBytes(data, offset, size);
    }

    /**
     * Writes an int-size-prefixed array of bytes to the WireBuffer.
     *
     * @param data the data
     */
    public void writeSizedBytes(final byte[] data) throws IOException {
        writeSizedBytes(data, 0, data.length);
    }

    /**
     * Reads an int-size-prefixed nested buffer into a new WireBuffer.
     *
     * @return the nested buffer
     * @throws IOException when the size prefix does not fit the data that is left
     */
    public WireBuffer cloneBuffer() throws IOException {
        final WireBuffer clone = new WireBuffer();

        try {
            final byte[] data = readByteArray();
            clone.writeRaw(data, 0, data.length);
        } catch (IOException e) {
            Log.e(TAG, "readBuffer failed", e);
            throw e;
        }

        clone.rewind();
        return clone;
    }

    /**
     * Writes a nested WireBuffer. The buffer is prefixed with an int size.
     *
     * @param value the value
     */
    public void writeBuffer(final WireBuffer value) throws IOException {
            writeSizedBytes(value.getArray(), 0, value.getLimit());
    }

    /**
     * Writes a nested WireBuffer. The buffer is prefixed with an int size.
     *
     * @param value the value
     */
    public void writeSizedBuffer(final WireBuffer value) throws IOException {
        writeSizedBytes(value.getArray(), 0, value.getLimit());
    }

    /**
     * Reads a long
     *
     * @return the long
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public long readLong() throws IOException {
        final int intVal = readInt();
        final int nextInt = readInt();
        return PackedIntUtils.packInts(nextInt, intVal);
    }

    /**
     * Writes a long.
     *
     * @param value the value
     */
    public void writeLong(final long value) {
        final int lowInt = PackedIntUtils.lowInt(value);
        final int highInt = PackedIntUtils.highInt(value);
        writeInt(lowInt);
        writeInt(highInt);
    }

    /**
     * Writes only the low int of a long.
     *
     * @param value the value
     */
    public void writeCompactLong(final long value) {
        writeInt(PackedIntUtils.lowInt(value));
    }

    /**
     * Writes an short
     *
     * @param value the value
     */
    public void writeShortValue(final int value) {
        writeShort(value);
    }

    /**
     * Writes a double.
     *
     * @param value the value
     */
    public void writeDouble(double value) {
        final long valueLong = Double.doubleToRawLongBits(value);
        final int lowInt = (int) (valueLong & UINT_MASK);
        final int highInt = (int) (((valueLong & UPPER_INT_MASK) >> 32));
        writeInt(lowInt);
        writeInt(highInt);
    }

    /**
     * Writes a float.
     *
     * @param value the value
     */
    public void writeFloat(final float value) {
        final int intValue = Float.floatToRawIntBits(value);
        writeInt(intValue);
    }

    public void writeInt(final int value) {
        final int byte1 = value & BYTE_MASK;  // byte 0
        final int byte2 = Integer.rotateRight(value, 8) & BYTE_MASK; // byte 1
        final int byte3 = Integer.rotateRight(value, 16) & BYTE_MASK; //byte 2
        final int byte4 = Integer.rotateRight(value, 24) & BYTE_MASK; //byte3 and so on...
        if(littleEndian) {
            writeByte(byte4);
            writeByte(byte3);
            writeByte(byte2);
            writeByte(byte1);
        } else {
            writeByte(byte1);
            writeByte(byte2);
            writeByte(byte3);
            writeByte(byte4);
        }
    }

    public void writeShort(final int value) {
        final int byte1 = value & BYTE_MASK;  // byte 0
        final int byte2 = Integer.rotateRight(value, 8) & BYTE_MASK; // byte 1
        if(littleEndian) {
            writeByte(byte2);
            writeByte(byte1);
        } else {
            writeByte(byte1);
            writeByte(byte2);
        }
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }

    /**
     *
     * @param littleEndian flag
     */
    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    public int readInto(final byte[] dst) throws IOException {
        return readBytes(dst, 0, dst.length);
    }

    public int readInt() throws IOException {
        int ch1, ch2, ch3, ch4;
        int result = 0;
        ch1 = readByte() & BYTE_MASK;
        ch2 = readByte() & BYTE_MASK;
        ch3 = readByte() & BYTE_MASK;
        ch4 = readByte() & BYTE_MASK;
        if(littleEndian) {
            result = ((((ch1 * BYTE_RANGE) + ch2) * BYTE_RANGE) + ch3) * BYTE_RANGE + ch4;
        } else {
            result = ch1 + ((ch2 + ((ch3 + ch4 * BYTE_RANGE) * BYTE_RANGE)) * BYTE_RANGE);
        }
        result = result & (int) UINT_MASK;
        return result;
    }

    public short readShort() throws IOException {
        int ch1, ch2;
        if(littleEndian) {
            ch1 = readByte() & BYTE_MASK;
            ch2 = readByte() & BYTE_MASK;
            return (short) (((ch1 * BYTE_RANGE) + ch2) & SHORT_MASK);
        } else {
            ch1 = readByte() & BYTE_MASK;
            ch2 = readByte() & BYTE_MASK;
            return (short) ((ch1 + ch2 * BYTE_RANGE) & SHORT_MASK);
        }
    }

    /**
     * Write all bytes of given buffer to the WireBuffer.
     * @param buffer the bytes to write
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public synchronized void writeAll(byte[] buffer) throws IOException {
        writeBytes(buffer, 0, buffer.length);
    }

    /**
     * Reads a boolean from the buffer.
     *
     * @return the boolean
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public boolean readBoolean() throws IOException {
        return readByte() != 0;
    }

    public int readUnsignedShort() throws IOException {
        return ((readByte() & BYTE_MASK) << BITS_PER_BYTE)
                + (readByte() & BYTE_MASK) & SHORT_MASK;
    }

    public void appendBuffer(WireBuffer wireBuffer) throws IOException {
        reserve(getLimit() + wireBuffer.getLimit());
        writeBytes(wireBuffer.getArray(), 0, wireBuffer.getLimit());
    }

}
