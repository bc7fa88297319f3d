package net.quaritor.mobicontrol.timesync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;

import org.apache.commons.net.ntp.NtpMessage;

/**
 * Simple SNTP client that sends one request to given SNTP server and obtains and processes
 * a response.
 */
public class SntpClient2 implements Callable {

    private static final int NTP_PORT = 123;
    private static final double MILLIS_PER_SECOND = 1000.0;
    /**
     * Seconds from the NTP epoch to the Unix epoch.
     */
    private static final double NTP_EPOCH_OFFSET = 2208988800.0;
    /**
     * Byte offset of the transmit timestamp in an NTP packet.
     */
    private static final int TIMESTAMP_OFFSET = 40;

    private DatagramSocket socket;
    private final String serverAddress;
    private final Clock clock;
    private final LogDispatcher logger;

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     *
     * @throws Exception if unable to compute a result
     */
    @Override
    public Object call() throws Exception {
        return query();
    }

    /** Creates an instance of the client.
     *
     * @param serverAddress ip address of sntp server.
     * @param clock system clock
     * @param logger logging interface
     */
    public SntpClient2(final String serverAddress, final Clock clock, final LogDispatcher logger) {
        this.serverAddress = serverAddress;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Communicates with remote server and obtains an SNTP server response.
     *
     * @return response message
     */
    public NtpMessage query() throws SocketException, TimeoutException {
        // A new socket per query, kept in a field so NtpFutureTask can close it from another
        // thread to abort a blocked receive.
        socket = new DatagramSocket();

        try {
            final InetAddress address = InetAddress.getByName(serverAddress);
            final NtpMessage msg = new NtpMessage();
            final byte[] buffer = msg.toByteArray();
            final DatagramPacket requestPacket = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // set current time and write it to the request packet
            NtpMessage.encodeTimestamp(requestPacket.getData(),
                    TIMESTAMP_OFFSET,
                    currentNtpTime());
            socket.send(requestPacket);

            // The reply is read into the request buffer, which has already been sent.
            final DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
            socket.receive(responsePacket);

            // immediately record the incoming timestamp
            final double destinationTimestamp = currentNtpTime();

            final NtpMessage response = new NtpMessage(responsePacket.getData());
            response.updateDestinationTime(destinationTimestamp);

            // The shift is only logged here; callers read it again from the returned message.
            final long shift  = (long) response.getLocalTimeShift();
            logger.debugf("[SntpMessage][call] shift is: %d", shift);

            return response;

        } catch (IOException e) {
            // Any I/O failure, including an unknown host or a socket closed by cancellation, is
            // rethrown as TimeoutException with the cause attached.
            logger.errorWithCause("[SntpMessage][call] Failed:", e);
            TimeoutException e1 = new TimeoutException("Timeout achieved.");
            e1.initCause(e);
            throw e1;
        } finally {
            // The socket is closed on success and on failure, so a later close from NtpFutureTask
            // finds it closed and does nothing.
            closeSocket();
        }
    }

    protected DatagramSocket getSocket() {
        return socket;
    }


    private double currentNtpTime() {
        // Example: clock.currentTimeMillis() = 1,000,000,000,000 ms gives 1,000,000,000 + 2,208,988,800 =
        // 3,208,988,800 seconds.
        return clock.currentTimeMillis() / MILLIS_PER_SECOND + NTP_EPOCH_OFFSET;
    }

    private void closeSocket() {
        if (socket != null) {
            if (!socket.isClosed()) {
                socket.close();
            }
        }
    }
}
