package net.quaritor.mobicontrol.logging;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Put in place when the file logger cannot be opened. It discards every message.
 */
class NullLogHandler extends Logger {
    @Override
    void setProperties(@NotNull final Map<String, Object> properties) {
        //nothing to do
    }

    @Override
    protected int getLevel() {
        // Reports ERROR as its level even though it never writes anything.
        return LogLevel.ERROR.getLevel();
    }

    @Override
    protected void debug(final Object msg) {
        //nothing to do
    }

    @Override
    protected void info(final Object msg) {
        //nothing to do
    }

    @Override
    protected void warningWithCause(final Object msg, final Throwable th) {
        //nothing to do
    }

    @Override
    protected void errorWithCause(final Object msg, final Throwable th) {
        //nothing to do
    }

    @Override
    protected void fatalWithCause(final Object msg, final Throwable th) {
        //nothing to do
    }
}
