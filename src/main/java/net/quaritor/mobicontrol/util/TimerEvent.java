package net.quaritor.mobicontrol.util;

/**
 * Delivered through TimerListener.onTimerEvent. COMPLETE always carries 0.
 */
public enum TimerEvent {
    // Timer started
    TIMER_EVENT_START,
    // Timer tick
    TIMER_EVENT_TICK,
    // Timer paused
    TIMER_EVENT_PAUSE,
    // Timer resumed
    TIMER_EVENT_RESUME,
    // Timer cancelled
    TIMER_EVENT_CANCEL,
    // Timer complete
    TIMER_EVENT_COMPLETE
}
