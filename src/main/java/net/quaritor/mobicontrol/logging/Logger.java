/*
 * Base for log sinks: log compares the message level's number with getLevel and, if it is at least
 * the threshold, routes the message to the matching severity method. Subclasses supply only the
 * threshold, the writes and setProperties.
 */
package net.quaritor.mobicontrol.logging;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

abstract class Logger {

    public void log(LogLevel level, Object message, Throwable throwable) {
        if (level.getLevel() >= getLevel()) {
            switch (level) {
                case DEBUG:
                    // DEBUG and INFO drop the throwable; only WARNING, ERROR and FATAL pass it on.
                    debug(message);
                    break;
                case INFO:
                    info(message);
                    break;
                case WARNING:
                    warningWithCause(message, throwable);
                    break;
                case ERROR:
                    errorWithCause(message, throwable);
                    break;
                case FATAL:
                    fatalWithCause(message, throwable);
                    break;
                default:
                    // A LogLevel constant that has no case here throws instead of being silently
                    // dropped.
                    throw new IllegalArgumentException("Unrecognized log level: " + level);
            }
        }
    }

    protected abstract int getLevel();

    protected abstract void debug(Object message);

    protected abstract void warningWithCause(Object message, Throwable throwable);

    abstract void setProperties(@NotNull Map<String, Object> properties);

    protected abstract void info(Object message);

    protected abstract void errorWithCause(Object message, Throwable throwable);

    protected abstract void fatalWithCause(Object message, Throwable throwable);
}
