package net.quaritor.mobicontrol.timesync;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ntp.NtpMessage;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;

/**
 * Simple Network Time Protocol Client.
 */
// The request runs on an executor so that its timeout
// can be controlled through NtpFutureTask.
public class SntpClient {
    private final LogDispatcher logger;
    private final Clock clock;
    /**
     * Holds only the latest request. cancel() acts on this one, and each requestTime call replaces
     * it.
     */
    private NtpFutureTask<SntpClient2> sntpTask;

    /**
     * Constructor.
     *
     * @param logger    the {@link LogDispatcher}
     * @param clock the {@link Clock}
     */
    @Inject
    public SntpClient(LogDispatcher logger, Clock clock) {
        this.logger = logger;
        this.clock = clock;
    }

    public long getTimeFromMessage(NtpMessage msg) {
        // Current time corrected by the message's local time shift, in milliseconds.
        double incr = msg.getLocalTimeShift();
        // The shift is in fractional seconds. For example, 0.25 adds 250 ms; any part below one
        // millisecond is truncated toward zero by the cast.
        return clock.currentTimeMillis() + (long) (1000.0 * incr);
    }

    /**
     * Requests the time from the given server, waiting at most {@code timeout} milliseconds.
     *
     * @param server  the server name
     * @param timeout the timeout in milliseconds
     * @return the message returned by the server
     * @throws TimeoutException if the server did not reply in time
     */
    public NtpMessage requestTime(String server, long timeout) throws TimeoutException {
        sntpTask = new NtpFutureTask<SntpClient2>(new SntpClient2(server, clock, logger));
        // A fresh single-thread pool serves each request. Calling shutdown right after execute
        // lets the thread end once the task finishes, without blocking here.
        final ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(sntpTask);
        executor.shutdown();
        // Blocks the calling thread for up to timeout milliseconds.
        return sntpTask.awaitMessage(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Obtains the time from the server.
     *
     * @param server the server name
     * @return the message object, or {@code null} on timeout
     */
    public NtpMessage syncTime(final String server) {
        NtpMessage message = null;

        try {
            // Integer.MAX_VALUE ms is about 24.8 days, so this effectively waits until the task
            // ends. On timeout the error is logged, the task is cancelled and null is returned.
            message = requestTime(server, Integer.MAX_VALUE);
        } catch (TimeoutException e) {
            logger.errorWithCause("[SntpClient][syncTime] failed", e);
            cancel();
        }
        return message;
    }

    public void cancel() {
        if (sntpTask != null && !sntpTask.isDone()) {
            // cancel(true) interrupts the running request thread. A finished or absent task is
            // left alone.
            sntpTask.cancel(true);
        }
    }
}
