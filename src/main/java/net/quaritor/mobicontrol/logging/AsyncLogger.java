/*
 * Logger decorator that moves level filtering and writing onto an executor, so log returns without
 * waiting. The queued task runs Logger.log on this object; its severity methods and getLevel
 * forward to the delegate, and the delegate's own log is never called.
 */
package net.quaritor.mobicontrol.logging;

import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

class AsyncLogger extends Logger {

    private final Logger delegate;
    private final Executor executor;

    AsyncLogger(@NotNull Logger delegate, @NotNull Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void log(final LogLevel level, final Object message, final Throwable throwable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The threshold is read when the task runs, so a setProperties call made before
                // that point still decides whether the message is kept; output follows the
                // executor's run order.
                AsyncLogger.super.log(level, message, throwable);
            }
        });
    }

    @Override
    void setProperties(@NotNull Map<String, Object> properties) {
        delegate.setProperties(properties);
    }

    @Override
    protected int getLevel() {
        return delegate.getLevel();
    }

    @Override
    protected void debug(Object message) {
        delegate.debug(message);
    }

    @Override
    protected void info(Object message) {
        delegate.info(message);
    }

    @Override
    protected void warningWithCause(Object message, Throwable throwable) {
        delegate.warningWithCause(message, throwable);
    }

    @Override
    protected void errorWithCause(Object message, Throwable throwable) {
        delegate.errorWithCause(message, throwable);
    }

    @Override
    protected void fatalWithCause(Object message, Throwable throwable) {
        delegate.fatalWithCause(message, throwable);
    }
}
