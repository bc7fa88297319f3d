/*
 * Keeps the device clock synced in a background loop while it runs. Each pass queries the primary
 * SNTP server and, if that gives no valid reply, the secondary one. It then sleeps for the sync
 * interval after a success or the retry interval after a failure. When the offset is large enough,
 * the corrected time goes back through the TimeSyncManager given as listener. onSchedule starts a
 * fresh worker thread and stop interrupts it, which ends the loop.
 */
package net.quaritor.mobicontrol.timesync;

import android.text.TextUtils;

import java.util.concurrent.TimeoutException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

import org.apache.commons.net.ntp.NtpMessage;

class SntpSyncMonitor implements Runnable, ScheduleListener {
    private final long syncIntervalMs;
    private final long retryIntervalMs;
    private final String primaryServer;
    private final String secondaryServer;
    private final LogDispatcher logger;
    private final TimeSyncManager listener;
    private final SntpClient requester;

    /**
     * Worker thread from the latest onSchedule call; running is set only between that start and
     * the next stop.
     */
    private Thread thread;
    private boolean running = false;

    SntpSyncMonitor(final long syncIntervalMs,
                    final long retryIntervalMs,
                    final String primaryServer,
                    final String secondaryServer,
                    final LogDispatcher logger,
                    final TimeSyncManager listener,
                    final SntpClient requester) {
        this.syncIntervalMs = syncIntervalMs;
        this.retryIntervalMs = retryIntervalMs;
        this.primaryServer = primaryServer;
        this.secondaryServer = secondaryServer;
        this.logger = logger;
        this.listener = listener;
        this.requester = requester;
    }

    @Override
    public void onSchedule() {
        // Stops any worker this monitor already started, so that rescheduling does not leave two
        // sync loops running at once.
        stop();
        thread = new Thread(this);
        running = true;
        thread.setName("timesync" + thread.toString());
        thread.start();
    }

    public void stop() {
        if (running) {
            thread.interrupt();
            running = false;
        }
    }

    private boolean syncOnce(final String sntpServer) throws TimeoutException {
        boolean r = false;
        if (TextUtils.isEmpty(sntpServer)) {
            logger.warning("[timesync][TimeSyncProcessor][syncOnce] error. Sntp server should not be null");
        } else {
            // Five minutes per request: 5 * 60 * 1000 = 300,000 ms.
            final long timeout = 5 * 60 * 1000L;
            final NtpMessage response = requester.requestTime(sntpServer, timeout);
            if (response != null && response.isValid()) {
                r = true;
            }

            // Checking r first keeps a null response from being dereferenced. The clock is changed
            // only when the absolute local shift is at least 1.0, so small drifts are left alone.
            if (r && Math.abs(response.getLocalTimeShift()) >= 1.0) {
                listener.setSystemTime(requester.getTimeFromMessage(response));
            }

        }
        return r;
    }

    private boolean syncWithFallback() throws TimeoutException {
        boolean r = syncOnce(this.primaryServer);

        if (!r) {
            r = syncOnce(this.secondaryServer);
        }
        return r;
    }

    @Override
    public void onRemove() {
        //do nothing
    }

    @Override
    public void run() {
        // Runs until the thread is interrupted. An InterruptedException during sleep, or a
        // TimeoutException from a request, also breaks out of the loop, so a timeout ends syncing
        // rather than retrying.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                logger.debug("[TimeSyncMonitor] started");

                boolean r = syncWithFallback();
                if(r) {
                    Thread.sleep(syncIntervalMs);
                } else {
                    Thread.sleep(retryIntervalMs);
                }
            } catch (InterruptedException | TimeoutException e) {
                logger.debug("[TimeSyncMonitor] stopped");
                break;
            }
        }
    }
}
