/*
 * Acts as an uncaught-exception handler that logs every failure and, when the failure comes from
 * SQLite, reports it to DatabaseErrorThrottle and swallows it. All other failures go on to the
 * previously installed default handler.
 */
package net.quaritor.mobicontrol;

import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Handles uncaught exceptions and tries to recover from database errors.
 */
public class DatabaseAwareExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final DatabaseErrorThrottle database;
    private final LogDispatcher logger;
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Inject
    public DatabaseAwareExceptionHandler(@NotNull DatabaseErrorThrottle database,
                                         @NotNull LogDispatcher logger) {
        // The handler installed at construction time is captured here. If this object later
        // becomes the default, delegation still goes to the earlier handler and not back into
        // itself. setDefaultHandler replaces it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.database = database;
        this.logger = logger;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Throwable cause = throwable;
        // Only an exact RuntimeException with a cause is unwrapped, and only one level; subclasses
        // are checked as thrown. So a RuntimeException wrapping an SQLiteException counts as a
        // database error, while an IllegalStateException wrapping one does not.
        if (throwable.getClass().equals(RuntimeException.class) && throwable.getCause() != null) {
            cause = throwable.getCause();
        }
        logger.errorWithCausef(throwable, "[MobiControlUncaughtExceptionHandler][uncaughtException] Uncaught %s: %s.", cause.getClass().getSimpleName(), cause.getMessage());

        if (cause instanceof SQLiteException) {
            database.reportDatabaseError();
            logger.info("[MobiControlUncaughtExceptionHandler][uncaughtException] Attempting to recover from uncaught database exception.");
        } else {
            defaultHandler.uncaughtException(thread, throwable);
        }

    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }


}
