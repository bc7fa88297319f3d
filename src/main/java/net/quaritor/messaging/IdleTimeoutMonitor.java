/*
 * Watches for idle periods with a daemon Timer that runs an IdleTimeoutTask once per pulse
 * interval. The task posts a silent disconnect when lastActivityTime is older than that interval.
 * Each start() call refreshes the activity stamp but creates a timer only when none is running.
 * After stop() cancels the timer, the next start() builds a new one.
 */
package net.quaritor.messaging;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Monitors idle interval and disconnects after timeout period expires with no incoming messages.
 */
@Singleton
public class IdleTimeoutMonitor {

    private Timer timer;
    private boolean started = false;

    final ConnectionConfig intervalSettings;
    final MessageBus messageBus;

    /**
     * Written in start() and read by IdleTimeoutTask on the timer thread.
     */
    long lastActivityTime;

    @Inject
    public IdleTimeoutMonitor(@NotNull ConnectionConfig intervalSettings, @NotNull MessageBus messageBus) {
        this.intervalSettings = intervalSettings;
        this.messageBus = messageBus;
    }

    private TimerTask createTask() {
        return new IdleTimeoutTask(this);
    }

    public synchronized void stop() {
        if (started) {
            timer.cancel();
            started = false;
        }
    }

    public synchronized void start() {
        lastActivityTime = System.currentTimeMillis();
        if (!started) {
            int interval = intervalSettings.getPulseInterval();
            timer = new Timer(getClass().getSimpleName(), true);
            timer.schedule(createTask(), interval, interval);
            started = true;
        }
    }
}
