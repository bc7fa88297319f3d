/*
 * Logger that writes to Android logcat under a fixed tag, sending each severity to the matching
 * Log method. Its threshold comes from the constructor and can later be replaced through
 * setProperties.
 */
package net.quaritor.mobicontrol.logging;

import android.util.Log;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class AndroidLogger extends Logger {

    private final LogFormatter formatter;
    private final String tag;

    private LogLevel level;

    AndroidLogger(LogLevel level, LogFormatter formatter, String tag) {
        this.level = level;
        this.tag = tag;
        this.formatter = formatter;
    }

    @Override
    void setProperties(@NotNull Map<String, Object> properties) {
        // A missing key, or a value that isn't a LogLevel, leaves the current level unchanged.
        Object logLevelObj = properties.get(LogConstants.LOG_LEVEL_KEY);
        if (logLevelObj instanceof LogLevel) {
            level = (LogLevel) logLevelObj;
        }
    }

    @Override
    protected int getLevel() {
        return level.getLevel();
    }

    @Override
    protected void debug(Object message) {
        Log.d(tag, formatter.format(level, message, null));
    }

    @Override
    protected void info(Object message) {
        Log.i(tag, formatter.format(level, message, null));
    }

    @Override
    protected void warningWithCause(Object message, Throwable throwable) {
        Log.w(tag, formatter.format(level, message, throwable));
    }

    @Override
    protected void errorWithCause(Object message, Throwable throwable) {
        Log.e(tag, formatter.format(level, message, throwable));
    }

    @Override
    protected void fatalWithCause(Object message, Throwable throwable) {
        // Fatal messages bypass the formatter and hand the throwable to Log.wtf, which logs its
        // stack trace.
        Log.wtf(tag, message.toString(), throwable);
    }
}
