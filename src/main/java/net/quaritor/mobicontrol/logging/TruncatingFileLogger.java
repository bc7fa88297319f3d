/*
 * File logger that keeps its file bounded. After writes it compares the characters written since
 * the last open with maxSize; when the count is above it, it closes the file, passes it to
 * FileUtils2.trimFileTail with minSize, and reopens it. Debug output is checked only at intervals,
 * other severities after every write.
 */
package net.quaritor.mobicontrol.logging;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import net.quaritor.mobicontrol.util.FileUtils2;

import org.jetbrains.annotations.NotNull;

class TruncatingFileLogger extends FileLoggerBase {

    /**
     * minSize starts at MAX_SIZE_DEFAULT and maxSize at MAX_SIZE_LIMIT; setProperties can replace
     * both.
     */
    public static final int MAX_SIZE_DEFAULT = 200000;
    public static final int MAX_SIZE_LIMIT = 800000;
    public static final int TRUNCATE_CHECK_INTERVAL = 100;
    public static final String TAG = TruncatingFileLogger.class.getName();

    private LogLevel level;
    private int maxSize;
    private int minSize;
    private int writeCount;

    public TruncatingFileLogger(LogLevel level, String filePath, LogFormatter formatter) {
        super(level, filePath, formatter);

        this.level = level;
        this.minSize = MAX_SIZE_DEFAULT;
        this.maxSize = MAX_SIZE_LIMIT;
    }

    @Override
    void setProperties(@NotNull Map<String, Object> properties) {
        Object maxSizeObj = properties.get(LogConstants.MAX_SIZE_KEY);
        // Only Integer values are taken; missing or other-typed entries keep the current sizes and
        // level.
        if (maxSizeObj instanceof Integer) {
            maxSize = (Integer) maxSizeObj;
        }
        Object minSizeObj = properties.get(LogConstants.MIN_SIZE_KEY);
        if (minSizeObj instanceof Integer) {
            minSize = (Integer) minSizeObj;
        }
        Object logLevelObj = properties.get(LogConstants.LOG_LEVEL_KEY);
        if (logLevelObj instanceof LogLevel) {
            setLevel((LogLevel) logLevelObj);
        }
    }

    private void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    protected int getLevel() {
        return level.getLevel();
    }

    @Override
    protected SafeLogWriter createWriter(String filePath) throws IOException {
        SafeLogWriter writer = super.createWriter(filePath);
        // Wraps the file writer so truncateIfNeeded can read how much was written; the count
        // restarts at zero on every open.
        return new ByteCountingWriter(writer);
    }

    @Override
    protected void debug(Object message) {
        super.debug(message);
        writeCount++;
        // Checked after the 101st debug write since the last check: the counter reaches 101,
        // resets to 0, and the check runs.
        if (writeCount > TRUNCATE_CHECK_INTERVAL) {
            writeCount = 0;
            truncateIfNeeded();
        }
    }

    @Override
    protected void info(Object message) {
        super.info(message);
        truncateIfNeeded();
    }

    @Override
    protected void warningWithCause(Object message, Throwable throwable) {
        super.warningWithCause(message, throwable);
        truncateIfNeeded();
    }

    @Override
    protected void errorWithCause(Object message, Throwable throwable) {
        super.errorWithCause(message, throwable);
        truncateIfNeeded();
    }

    @Override
    protected void fatalWithCause(Object message, Throwable throwable) {
        super.fatalWithCause(message, throwable);
        truncateIfNeeded();
    }

    private void truncateIfNeeded() {
        flushWriter();
        final int byteCount = ((ByteCountingWriter) getWriter()).getCount();
        if (byteCount > maxSize) {
            truncate();
        }
    }

    private void truncate() {
        try {
            flushWriter();
            close();
            // The file is closed while it is trimmed; open then builds a new counting writer.
            FileUtils2.trimFileTail(getFilePath(), minSize);
            open();
        } catch (IOException e) {
            // An I/O failure is reported to logcat, not thrown to the caller.
            Log.e(TAG, "Log file " + getFilePath() + "truncation failed.");
        }
    }
}
