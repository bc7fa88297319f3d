/*
 * Dumps HTML markup to the debug log line by line when the boolean Logging/LogMenuHtml setting is
 * on, and treats an unset setting as off. Each dump starts with a header naming the calling class
 * and method, which are read from the current thread's stack.
 */
package net.quaritor.mobicontrol.lockdown.logging;

import com.google.common.base.Splitter;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class LockdownLogger {
    /**
     * Fixed frame index into getStackTrace(). Adding a wrapper call between the caller and log
     * shifts which class and method get reported.
     */
    private static final int STACK_DEPTH = 3;
    private static final StorageKey LOG_ENABLED_SETTING = StorageKey.create("Logging", "LogMenuHtml");

    private final SettingsStorage settingsProvider;
    private final LogDispatcher logger;

    @Inject
    public LockdownLogger(@NotNull final SettingsStorage settingsProvider, @NotNull final LogDispatcher logger) {
        this.settingsProvider = settingsProvider;
        this.logger = logger;
    }

    public void log(@NotNull final String description, @NotNull final CharSequence htmlDebugMarkup) {
        final boolean debugLogEnabled = settingsProvider.getValue(LOG_ENABLED_SETTING).getBoolean().or(false);
        if (debugLogEnabled) {
            final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            final String classSimpleName = simplifyClassName(trace[STACK_DEPTH].getClassName());
            final String method = trace[STACK_DEPTH].getMethodName();

            logger.debugf("[%s][%s] %s:", classSimpleName, method, description);
            // Splits on CRLF, LF or a lone CR, so "a\r\nb" yields "a" and "b". Empty markup still
            // produces one empty debug line.
            for (final String line : Splitter.onPattern("\\r?\\n|\\r").split(htmlDebugMarkup)) {
                logger.debugf("%s", line);
            }
        }
    }

    private static String simplifyClassName(@NotNull final String className) {
        if (className.isEmpty()) {
            return "";
        }
        final int positionOfClass = className.lastIndexOf('.');
        // Keeps the text after the last dot, so "net.pkg.Outer$1" becomes "Outer$1". A name
        // without a dot is returned unchanged.
        return (positionOfClass >= 0) ? className.substring(positionOfClass + 1) : className;
    }
}
