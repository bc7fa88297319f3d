/*
 * Front end for logging: each call becomes a level, a message and an optional throwable, which go
 * to every configured Logger in list order, and each Logger applies its own threshold. The
 * f-variants wrap the pattern in FormattedMessage, so formatting waits until a logger actually
 * writes the message.
 */
package net.quaritor.mobicontrol.logging;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dispatches the log messages to the currently configured list of configured loggers.
 */
public class LogDispatcher {
    /**
     * The caller's list is kept as given; with an empty list, every call does nothing.
     */
    private final List<Logger> loggers;

    public LogDispatcher(@NotNull List<Logger> loggers) {
        this.loggers = loggers;
    }

    public void debug(Object message) {
        dispatch(LogLevel.DEBUG, message, null);
    }

    public void debugf(String format, Object... args) {
        dispatch(LogLevel.DEBUG, new FormattedMessage(format, args), null);
    }

    public void info(Object message) {
        dispatch(LogLevel.INFO, message, null);
    }

    public void infof(String format, Object... args) {
        dispatch(LogLevel.INFO, new FormattedMessage(format, args), null);
    }

    public void warning(Object message) {
        warningWithCause(message, null);
    }

    public void warningWithCause(Object message, Throwable throwable) {
        dispatch(LogLevel.WARNING, message, throwable);
    }

    public void warningf(String format, Object... args) {
        dispatch(LogLevel.WARNING, new FormattedMessage(format, args), null);
    }

    public void warningWithCausef(Throwable throwable, String format, Object... args) {
        dispatch(LogLevel.WARNING, new FormattedMessage(format, args), throwable);
    }

    public void errorf(String format, Object... args) {
        dispatch(LogLevel.ERROR, new FormattedMessage(format, args), null);
    }

    public void errorWithCause(Object message, Throwable throwable) {
        dispatch(LogLevel.ERROR, message, throwable);
    }

    public void errorWithCausef(Throwable throwable, String format, Object... args) {
        dispatch(LogLevel.ERROR, new FormattedMessage(format, args), throwable);
    }

    public void fatal(Object message) {
        dispatch(LogLevel.FATAL, message, null);
    }

    /**
     * Uses the same lock as dispatch, so a property change never lands in the middle of sending a
     * message.
     */
    public synchronized void setProperties(@NotNull Map<String, Object> properties) {
        for (Logger logger : loggers) {
            logger.setProperties(properties);
        }
    }

    /**
     * Synchronized on the dispatcher: messages go out one at a time, and a slow logger delays
     * every caller. A logger that throws stops delivery to the loggers after it.
     */
    private synchronized void dispatch(LogLevel level, Object message, @Nullable Throwable throwable) {
        for (Logger logger : loggers) {
            logger.log(level, message, throwable);
        }
    }
}
