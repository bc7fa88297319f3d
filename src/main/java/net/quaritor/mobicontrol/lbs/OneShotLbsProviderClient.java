/*
 * Gets a single fix within a deadline: start arms a timer and then starts the provider with this
 * object as callback. The first event that carries a location cancels the timer, stops the
 * provider and is forwarded. If the timer fires first, the provider is stopped and the last event
 * is sent instead, or an empty one.
 */
package net.quaritor.mobicontrol.lbs;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class OneShotLbsProviderClient implements LocationCallback {
    public static final long TIMEOUT_MS = 10000L;
    final LocationService lbsProvider;
    private final LogDispatcher logger;
    Timer timer;
    /**
     * Written by provider callbacks and read by the timer thread, hence volatile.
     */
    volatile LocationEvent lastLocation;
    private final LocationCallback client;
    private long timeoutTime;

    public OneShotLbsProviderClient(LocationService lbsProvider, LocationCallback client, LogDispatcher logger) {
        Preconditions.checkNotNull(lbsProvider, "lbsProvider parameter can't be null.");
        Preconditions.checkNotNull(client, "client parameter can't be null.");
        this.client = client;
        this.lbsProvider = lbsProvider;
        this.logger = logger;
        this.lastLocation = null;
    }

    @Override
    public void onLocation(LocationEvent evt) {
        Preconditions.checkNotNull(evt, "location parameter can't be null.");
        lastLocation = evt;
        if ((evt != null) && (evt.hasLocation())) {
            timer.cancel();
            lbsProvider.stop();
            processLocation(evt);
        }
    }

    /**
     * Synchronized so a timer firing and a fix arriving at the same moment pass through one at a
     * time; if there is no usable fix, an empty event with the flag false is sent.
     */
    final synchronized void processLocation(LocationEvent evt) {
        if ((evt != null) && (evt.hasLocation())) {
            client.onLocation(evt);
        } else {
            logger.errorf("[OneShotLbsProviderClient][processLocation] cannot retrieve location in [%d] second", Long.valueOf(timeoutTime));
            client.onLocation(new LocationEvent(null, false));
        }
    }

    public void start(long timeout) {
        lastLocation = null;
        // The timer waits ten seconds less than the timeout given, e.g. 30,000 becomes 20,000; a
        // timeout under 10,000 gives a negative delay, which Timer.schedule rejects.
        timeoutTime = (timeout - TIMEOUT_MS);
        timer = new Timer("gps-loc-" + System.currentTimeMillis());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                lbsProvider.stop();
                processLocation(lastLocation);
                timer.cancel();
            }
        }
                , timeoutTime);
        // Started last, so timer is already set when onLocation first runs.
        lbsProvider.start(this);
    }

    public void stop() {
        if (lbsProvider != null) {
            lbsProvider.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
