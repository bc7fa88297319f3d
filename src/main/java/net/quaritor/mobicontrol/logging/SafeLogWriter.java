package net.quaritor.mobicontrol.logging;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Writer} decorator.
 * <p/>
 * Guards against problems with the underlying writer - {@link IOException}s are logged using {@link Log} instead of being thrown.
 */
class SafeLogWriter extends Writer {
    /**
     * The full class name serves as the android Log tag for failures.
     */
    public static final String className = SafeLogWriter.class.getName();

    private final Writer writer;

    /**
     * Constructs a new SafeWriter instance wrapping a {@link Writer}.
     *
     * @param writer
     *            the writer to wrap - cannot be null
     */
    public SafeLogWriter(final @NotNull Writer writer) {
        super();

        this.writer = writer;
    }

    @Override
    public void close() {
        try {
            writer.close();
        } catch (final IOException e) {
            Log.e(className, "[close] - Attempt to close underlying writer failed.", e);
        }
    }

    @Override
    public void flush() {
        try {
            writer.flush();
        } catch (final IOException e) {
            Log.e(className, "[flush] - Attempt to flush underlying writer failed.", e);
        }
    }

    @Override
    public void write(final char[] cbuf, final int off, final int len) {
        try {
            writer.write(cbuf, off, len);
        } catch (final IOException e) {
            Log.e(className, "[write] - Attempt to write to underlying writer failed.", e);
        }
    }
}
