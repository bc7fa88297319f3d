package net.quaritor.mobicontrol.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import org.jetbrains.annotations.NotNull;

/**
 * Countdown timer that notifies its listeners in an interval of 1 second
 * Before using it make sure to set a valid duration for timer
 */
public class CountdownTimer {

    /**
     * DEFAULT_DURATION : default time that timer runs (in seconds)
     * TICK_INTERVAL_MS : tick interval in milliseconds
     */
    public static final int DEFAULT_DURATION = 300;
    public static final int TICK_INTERVAL_MS = 1000;

    /**
     * List containing all current listeners for this timer
     */
    private final List<TimerListener> listeners;
    /**
     * TickRunnable, runnable that fires every specific interval to notify
     * listeners and update internal state
     */
    private final Runnable tickRunnable;
    /**
     * Reference to handler used internally for firing a runnable at a specific
     * interval
     */
    private final Handler handler;

    /**
     * Duration of the timer (in seconds)
     */
    private int duration;
    /**
     * Remaining seconds
     */
    private int remaining;
    /**
     * paused, timer status. true if paused, otherwise false
     */
    private boolean paused;

    /**
     * Constructs a {@link CountdownTimer} with default duration
     */
    public CountdownTimer() {
        this(DEFAULT_DURATION);
    }

    /**
     * Constructs a {@link CountdownTimer} with specified duration
     *
     * @param duration Time that timer runs (in seconds), should be greater
     *                 than 0.
     */
    public CountdownTimer(final int duration) {
        // The handler runs on the main looper, so ticks and listener calls happen on the main
        // thread.
        this(duration, new Handler(Looper.getMainLooper()));
    }

    @ApiMarker
    CountdownTimer(final int duration, @NotNull final Handler handler) {
        // This constructor does not apply the greater-than-zero check that setDuration enforces.
        this.duration = duration;
        this.handler = handler;

        listeners = new LinkedList<TimerListener>();
        // A negative remaining count is the stopped state; isStopped depends on it.
        remaining = -1;
        paused = false;
        // A single Runnable instance is kept so that removeCallbacks can cancel any pending tick.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                tick();
            }
        };
    }

    /**
     * Checks whether the timer is paused
     *
     * @return true if the timer is paused, otherwise false
     */
    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Checks whether the timer is stopped
     *
     * @return true if the timer is stopped, otherwise false
     */
    public synchronized boolean isStopped() {
        return remaining < 0;
    }

    /**
     * Duration of the timer (in seconds)
     *
     * @return Duration of the timer (in seconds)
     */
    public synchronized int getDuration() {
        return duration;
    }

    /**
     * Setter for duration of the timer (in seconds)
     *
     * @param duration a valid duration for timer, should be greater than 0
     */
    public synchronized void setDuration(final int duration) {
        // Non-positive values are ignored. The new duration takes effect only on the next start().
        if (duration > 0) {
            this.duration = duration;
        }
    }

    /**
     * Getter for remaining time of timer
     *
     * @return remaining time for timer
     */
    public synchronized int getRemaining() {
        return remaining;
    }

    /**
     * Adds a listener to get notified about timer events
     *
     * @param listener Should be non-null valid TimerListener
     */
    public synchronized void addListener(@NotNull final TimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener from listeners and thus unregister it from getting
     * notified
     *
     * @param listener Should be a valid TimerListener
     */
    public synchronized void removeListener(@NotNull final TimerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Informs listener about a new TimerEvent
     *
     * @param event Timer event
     * @param work  Remaining seconds at the time of the event
     */
    private void notifyListeners(final TimerEvent event, final int work) {
        // Listeners run while the timer lock is held. Iteration uses a copy, so a callback may add
        // or remove listeners.
        for (TimerListener timerListener : new LinkedList<TimerListener>(listeners)) {
            timerListener.onTimerEvent(event, work);
        }
    }

    /**
     * Starts the timer.
     */
    public synchronized void start() {
        paused = false;
        // Drops any queued tick first, so a restart never leaves two ticks pending.
        handler.removeCallbacks(tickRunnable);
        remaining = getDuration();
        notifyListeners(TimerEvent.TIMER_EVENT_START, remaining);
        // A duration of 0 completes at once. A negative duration leaves the timer stopped after
        // START.
        if (!isStopped()) {
            tick();
        }
    }

    /**
     * Pauses the timer.
     *
     * @throws IllegalStateException if the timer is already paused or not running.
     */
    public synchronized void pause() {
        if (isPaused()) {
            throw new IllegalStateException("Timer already paused");
        }

        if (isStopped()) {
            throw new IllegalStateException("Timer not running");
        }

        paused = true;
        handler.removeCallbacks(tickRunnable);
        notifyListeners(TimerEvent.TIMER_EVENT_PAUSE, remaining);
    }

    /**
     * Resumes a paused timer from where it was paused.
     *
     * @throws IllegalStateException if the timer is not paused or not running.
     */
    public synchronized void resume() {
        if (!isPaused()) {
            throw new IllegalStateException("Timer not paused");
        }

        if (isStopped()) {
            throw new IllegalStateException("Timer not running");
        }

        paused = false;
        handler.removeCallbacks(tickRunnable);
        notifyListeners(TimerEvent.TIMER_EVENT_RESUME, remaining);
        // Resuming ticks immediately instead of waiting one interval.
        tick();
    }

    /**
     * Cancels the timer. It does nothing if timer is already stopped
     */
    public synchronized void cancel() {
        paused = false;
        handler.removeCallbacks(tickRunnable);
        if (!isStopped()) {
            // The count is captured before it is reset, so CANCEL reports the seconds that were
            // left.
            final int workRemaining = remaining;
            remaining = -1;
            notifyListeners(TimerEvent.TIMER_EVENT_CANCEL, workRemaining);
        }
    }

    /**
     * Ticks the timer and causes the timer to fire a runnable to notify
     * listeners in specific interval of time
     */
    @ApiMarker
    synchronized void tick() {
        // With duration 3, TICK carries 3, 2 and 1 one second apart, and COMPLETE follows one
        // second after the last tick.
        if (!isStopped() && !isPaused()) {
            if (remaining > 0) {
                notifyListeners(TimerEvent.TIMER_EVENT_TICK, remaining);
                remaining--;
                handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
            } else {
                handler.removeCallbacks(tickRunnable);
                notifyListeners(TimerEvent.TIMER_EVENT_COMPLETE, 0);
                // set remaining to -1 to indicate timer is stopped
                remaining = -1;
            }
        }
    }

    @ApiMarker
    Runnable getTickRunnable() {
        return tickRunnable;
    }
}
