/*
 * Formats stack frames one per line, and tests whether the running app is debuggable through the
 * FLAG_DEBUGGABLE bit.
 */
package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DebugUtils {
    private DebugUtils() {
    }

    public static String formatStackTrace(final StackTraceElement[] stack) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);

        // The first two entries are skipped, so a stack of two or fewer entries gives an empty
        // string.
        for (int i = 2, size = stack.length; i < size; ++i) {
            pw.println(stack[i].toString());
        }
        return writer.toString();
    }

    public static boolean isDebuggable(final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
