/*
 * Maps each severity to an android.util.Log priority and a display name. The priorities rise from
 * DEBUG to FATAL, so comparing getLevel values orders the severities.
 */
package net.quaritor.mobicontrol.logging;

import android.util.Log;

/**
 * Severity of a log message. Loggers pass a message when its level is at least their own; the
 * numeric levels are logcat's priorities, so FATAL ranks as ASSERT.
 */
public enum LogLevel {
    DEBUG(Log.DEBUG, "DEBUG"),
    INFO(Log.INFO, "INFO"),
    WARNING(Log.WARN, "WARNING"),
    ERROR(Log.ERROR, "ERROR"),
    FATAL(Log.ASSERT, "FATAL");

    private final int level;
    private final String display;

    LogLevel(final int level, final String display) {
        this.level = level;
        this.display = display;
    }

    /**
     * Logcat's priority constant, usable as the priority argument of Log.println.
     */
    public int getLevel() {
        return level;
    }

    /**
     * The name written in the level column of each log line.
     */
    public String getDisplay() {
        return display;
    }
}
