/*
 * File-backed Logger that formats each message and appends it through one writer. open must run
 * before any log call, since every severity method checks for the writer first; close followed by
 * open reopens the same path, and subclasses use this to swap writers. Writes are synchronized on
 * the logger, and only warning and higher levels are flushed at once.
 */
package net.quaritor.mobicontrol.logging;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

abstract class FileLoggerBase extends Logger {

    public static final String WRITER_NULL_MESSAGE = "writer instance can't be null";
    private final LogFormatter formatter;
    private final String filePath;
    private SafeLogWriter writer;

    protected FileLoggerBase(@NotNull LogLevel level, @NotNull String filePath, @NotNull LogFormatter formatter) {
        this.formatter = formatter;
        this.filePath = filePath;
    }

    void open() throws IOException {
        // createWriter is the hook that subclasses override to wrap the writer; its result
        // replaces any earlier writer.
        writer = createWriter(filePath);
    }

    protected void close() {
        writer.close();
    }

    protected void flushWriter() {
        writer.flush();
    }

    protected String getFilePath() {
        return filePath;
    }

    protected SafeLogWriter getWriter() {
        return writer;
    }

    protected SafeLogWriter createWriter(String filePath) throws IOException {
        // FileWriter in append mode keeps the file's contents across opens; the BufferedWriter
        // holds debug and info lines until a flush.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePath, true));
        return new SafeLogWriter(bufferedWriter);
    }


    @Override
    protected void debug(Object message) {
        Preconditions.checkState(writer != null, WRITER_NULL_MESSAGE);
        String logString = formatter.format(LogLevel.DEBUG, message, null);
        write(logString);
    }

    @Override
    protected void info(Object message) {
        Preconditions.checkState(writer != null, WRITER_NULL_MESSAGE);
        String logString = formatter.format(LogLevel.INFO, message, null);
        write(logString);
    }

    @Override
    protected void warningWithCause(Object message, Throwable throwable) {
        Preconditions.checkState(writer != null, WRITER_NULL_MESSAGE);
        String logString = formatter.format(LogLevel.WARNING, message, throwable);
        write(logString);
        // Flushed right away so warnings and worse reach the file without waiting for the buffer
        // to fill.
        flushWriter();
    }

    @Override
    protected void errorWithCause(Object message, Throwable throwable) {
        Preconditions.checkState(writer != null, WRITER_NULL_MESSAGE);
        String logString = formatter.format(LogLevel.ERROR, message, throwable);
        write(logString);
        flushWriter();
    }

    @Override
    protected void fatalWithCause(Object message, Throwable throwable) {
        Preconditions.checkState(writer != null, WRITER_NULL_MESSAGE);
        String logString = formatter.format(LogLevel.FATAL, message, throwable);
        write(logString);
        flushWriter();
    }

    private synchronized void write(String logString) {
        // Writes the whole string as chars; the lock keeps lines from different threads from
        // mixing.
        writer.write(logString.toCharArray(), 0, logString.length());
    }
}
