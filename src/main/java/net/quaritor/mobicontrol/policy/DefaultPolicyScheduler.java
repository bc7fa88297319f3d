/*
 * Uses a constant delay: getNextTime is always the current elapsedRealtime plus INTERVAL. init and
 * resetInterval keep no state.
 */
package net.quaritor.mobicontrol.policy;

import android.os.SystemClock;

/**
 * Checks a policy that is not followed again every 15 minutes.
 */
public class DefaultPolicyScheduler implements PolicyScheduler {
    /**
     * 15 × 60 × 1000 = 900,000 ms. The L suffix makes the product a long.
     */
    private static final long INTERVAL = 15 * 60 * 1000L;

    @Override
    public void init(final Policy2 policy) {
    }

    @Override
    public long getNextTime() {
        return SystemClock.elapsedRealtime() + INTERVAL;
    }

    @Override
    public void resetInterval() {
    }
}
