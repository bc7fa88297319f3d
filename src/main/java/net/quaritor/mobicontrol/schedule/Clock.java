/*
 * Source of wall-clock epoch milliseconds; a subclass can override it to control the time that
 * schedules see.
 */
package net.quaritor.mobicontrol.schedule;

/**
 * The wall-clock time that schedules are computed against.
 */
public class Clock {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
