package net.quaritor.mobicontrol.util;

/**
 * Listener that gets notified upon timer events
 */
public interface TimerListener {

    /**
     * Gets fired when a timer event occurs
     *
     * @param event    timer event that occurred
     * @param workDone remaining progress before timer is completed
     */
    void onTimerEvent(TimerEvent event, int workDone);
}
