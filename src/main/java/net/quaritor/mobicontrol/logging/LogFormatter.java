/*
 * Builds one log line from the thread name, the level display, the literal AP, the message and the
 * stack trace, each followed by '|', and ends it with CRLF.
 */
package net.quaritor.mobicontrol.logging;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

class LogFormatter {
    public static final String LINE_SEPARATOR = "\r\n";

    public String format(LogLevel level, Object message, Throwable throwable) {

        StringBuilder builder = new StringBuilder();
        builder.append(Thread.currentThread().getName()).append('|');
        builder.append(level.getDisplay()).append('|');
        builder.append("AP").append('|');

        // A null message or throwable leaves out its field, e.g. a plain debug line is
        // "<thread>|<display>|AP|<message>|\r\n".
        if (message != null) {
            builder.append(message).append('|');
        }

        if (throwable != null) {
            String stackTrace = stackTraceToString(throwable);
            builder.append(stackTrace).append('|');
        }

        builder.append(LINE_SEPARATOR);
        return builder.toString();
    }

    private static String stackTraceToString(Throwable throwable) {
        CharArrayWriter arrayWriter = new CharArrayWriter();
        // printStackTrace includes causes, so this field can span many lines.
        throwable.printStackTrace(new PrintWriter(arrayWriter));
        return arrayWriter.toString();
    }
}
