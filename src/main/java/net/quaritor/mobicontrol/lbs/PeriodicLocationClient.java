/*
 * Runs the provider for a bounded time and forwards at most one fix per timer tick to an
 * AbstractLocationClient. onLocation keeps only the newest event that has a location; each tick
 * delivers it if it is new. Once the run exceeds its maximum duration, the provider, the timer and
 * the client are all stopped.
 */
package net.quaritor.mobicontrol.lbs;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicLocationClient implements LocationCallback {
    protected static final long DEFAULT_PERIOD_MS = 3600000L;
    private final LocationService lbsProvider;
    private final AbstractLocationClient client;
    private Timer timer;
    volatile LocationEvent lastLocation;
    volatile boolean hasPending = false;

    public PeriodicLocationClient(LocationService lbsProvider, AbstractLocationClient client) {
        this.client = client;
        this.lbsProvider = lbsProvider;
    }

    public void onLocation(LocationEvent evt) {
        if ((evt != null) && (evt.getLocation() != null)) {
            lastLocation = evt;
            hasPending = true;
        }
    }

    final void deliver(LocationEvent location) {
        if (location.hasLocation()) {
            client.onLocation(location);
        }
    }

    public synchronized void stop() {
        lbsProvider.stop();
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized void start(long maxDuration, long probingInterval) {
        // Cancels any earlier run first; a cancelled Timer can't be reused, so a new one is
        // created below.
        stop();
        // A duration outside (0, 3,600,000] falls back to one hour; the tick is the smaller of the
        // duration and probingInterval, e.g. 0 and 60,000 give one hour with a 60,000 ms tick.
        final long maxDurationMs = maxDuration <= DEFAULT_PERIOD_MS && maxDuration > 0L ? maxDuration : DEFAULT_PERIOD_MS;
        final long period = maxDurationMs > probingInterval ? probingInterval : maxDurationMs;
        final long startTime = System.currentTimeMillis();
        timer = new Timer("gps-tr-" + System.currentTimeMillis());
        timer.schedule(new TimerTask() {
                           public void run() {
                               if (hasPending) {
                                   deliver(lastLocation);
                                   hasPending = false;
                               }
                               if (System.currentTimeMillis() - startTime > maxDurationMs) {
                                   onTimeout();
                               }
                           }
                       },
                period,
                period);
        lbsProvider.start(this);
    }

    final void onTimeout() {
        stop();
        client.stop();
    }
}
