/*
 * ScheduleManager calls both methods while holding its lock, so a callback may call back into the
 * manager on the same thread.
 */
package net.quaritor.mobicontrol.schedule;

/**
 * Told by the {@link ScheduleManager} when its schedule runs and when the schedule is removed,
 * either by {@link ScheduleManager#remove(String)} or because it has no further run.
 */
public interface ScheduleListener {

    void onSchedule();

    void onRemove();
}
