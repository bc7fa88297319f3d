/*
 * Guice module that builds the application's single LogDispatcher from a console handler and a
 * file handler, both filtered at one level: debug when the app is debuggable, error otherwise.
 * Guice calls configure() while building the injector, and it binds one prebuilt dispatcher
 * instance. The file handler writes to a truncating file in the app's private "logs" directory. It
 * is wrapped in an AsyncLogger that runs on a single-thread executor. If opening that file throws
 * IOException, a NullLogHandler takes its place, so the dispatcher still gets two handlers and
 * console logging keeps working.
 */
package net.quaritor.mobicontrol.logging;

import android.content.Context;
import android.util.Log;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public class LogModule extends AbstractModule {

    @NotNull
    private final Context context;

    @NotNull
    private final String tag;

    @NotNull
    private final String logFileName;

    public LogModule(@NotNull final Context context, @NotNull final String logFileName, @NotNull final String tag) {
        this.context = context;
        this.logFileName = logFileName;
        this.tag = tag;
    }

    @Override
    protected void configure() {
        final List<Logger> handlers = new LinkedList<Logger>();

        LogLevel logLevel;
        if (DebugUtils.isDebuggable(context)) {
            logLevel = LogLevel.DEBUG;
        } else {
            logLevel = LogLevel.ERROR;
        }

        handlers.add(createConsoleLogHandler(logLevel));
        handlers.add(createFileLogHandler(logLevel));

        // toInstance binds this exact object, so every injection point receives the same
        // dispatcher and handler list.
        bind(LogDispatcher.class).toInstance(new LogDispatcher(handlers));
    }

    private Logger createConsoleLogHandler(final LogLevel level) {
        return new AndroidLogger(level, new LogFormatter(), tag);
    }

    private Logger createFileLogHandler(final LogLevel level) {
        Logger logHandler;
        try {
            // ensure base dir
            File baseDir = new File(context.getDir("logs", Context.MODE_PRIVATE).toString());

            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }

            File logFile = new File(baseDir, logFileName);

            final TruncatingFileLogger logFileWriter = new TruncatingFileLogger(level, logFile.getPath(), DateStampedFormatter.create());
            // open() is the step that can throw IOException, so it runs before wrapping and lets
            // the catch below substitute the no-op handler.
            logFileWriter.open();
            logHandler = new AsyncLogger(logFileWriter, Executors.newSingleThreadExecutor());
        } catch (final IOException e) {
            Log.e(tag, String.format("[%s][createFileLogHandler] - failed to create file logger!", LogModule.class.getSimpleName()), e);
            logHandler = new NullLogHandler();
        }
        return logHandler;
    }
}
