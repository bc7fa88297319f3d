// Stand-in for the SNTP message class the agent's time sync imports from org.apache.commons.net.ntp,
// where the served commons-net has no such class. Only the members the agent calls: it writes a
// client request, reads a server's reply (RFC 4330 layout) and computes the local clock's offset.
package org.apache.commons.net.ntp;

/**
 * An SNTP packet. Timestamps are seconds since 1900-01-01 (the NTP epoch) as doubles.
 */
public class NtpMessage {
    private static final int LENGTH = 48;
    private static final int VERSION = 3;
    private static final int MODE_CLIENT = 3;
    private static final int MODE_SERVER = 4;
    private static final int MAX_STRATUM = 15;
    private static final double FRACTION = 4294967296.0;

    private final int mode;
    private final int stratum;
    private final double originateTimestamp;
    private final double receiveTimestamp;
    private final double transmitTimestamp;
    private double destinationTimestamp;

    /**
     * A client request; its transmit timestamp is written into the packet by the sender.
     */
    public NtpMessage() {
        mode = MODE_CLIENT;
        stratum = 0;
        originateTimestamp = 0;
        receiveTimestamp = 0;
        transmitTimestamp = 0;
    }

    /**
     * Reads a received packet.
     */
    public NtpMessage(final byte[] packet) {
        mode = packet[0] & 0x7;
        stratum = packet[1] & 0xff;
        originateTimestamp = decodeTimestamp(packet, 24);
        receiveTimestamp = decodeTimestamp(packet, 32);
        transmitTimestamp = decodeTimestamp(packet, 40);
    }

    public byte[] toByteArray() {
        final byte[] packet = new byte[LENGTH];
        packet[0] = (byte) (VERSION << 3 | mode);
        packet[1] = (byte) stratum;
        encodeTimestamp(packet, 24, originateTimestamp);
        encodeTimestamp(packet, 32, receiveTimestamp);
        encodeTimestamp(packet, 40, transmitTimestamp);
        return packet;
    }

    /**
     * Records when the reply arrived, which the offset needs.
     */
    public void updateDestinationTime(final double timestamp) {
        destinationTimestamp = timestamp;
    }

    /**
     * @return how far the local clock is behind the server's, in seconds
     */
    public double getLocalTimeShift() {
        return ((receiveTimestamp - originateTimestamp) + (transmitTimestamp - destinationTimestamp)) / 2;
    }

    /**
     * @return true for a server's reply that carries a time
     */
    public boolean isValid() {
        return mode == MODE_SERVER && stratum >= 1 && stratum <= MAX_STRATUM && transmitTimestamp > 0;
    }

    /**
     * Writes a timestamp as the 64-bit fixed-point number NTP uses, at the given offset.
     */
    public static void encodeTimestamp(final byte[] array, final int pointer, final double timestamp) {
        final long seconds = (long) timestamp;
        final long fraction = (long) ((timestamp - seconds) * FRACTION);
        for (int i = 0; i < 4; i++) {
            array[pointer + i] = (byte) (seconds >>> (24 - 8 * i));
            array[pointer + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    private static double decodeTimestamp(final byte[] array, final int pointer) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = seconds << 8 | (array[pointer + i] & 0xff);
            fraction = fraction << 8 | (array[pointer + 4 + i] & 0xff);
        }
        return seconds + fraction / FRACTION;
    }
}
