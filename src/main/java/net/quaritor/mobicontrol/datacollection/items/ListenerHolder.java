/*
 * Lets a collector receive the schedule listener through which it starts collection on its own.
 */
package net.quaritor.mobicontrol.datacollection.items;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

/**
 * A collector that also triggers collection itself, through its schedule's listener.
 */
public interface ListenerHolder {
    void setListener(ScheduleListener listener);
}
