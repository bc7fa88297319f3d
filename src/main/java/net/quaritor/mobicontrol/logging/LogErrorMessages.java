/*
 * Maps integer result codes from the enterprise LogManager to readable text for log messages.
 */
package net.quaritor.mobicontrol.logging;

import android.util.SparseArray;

import net.quaritor.mobicontrol.util.func.collections.Maps2;

public final class LogErrorMessages {

    static final SparseArray<String> errorMessages = Maps2.sparseArrayOf(
            -4, "Invalid log level",
            -3, "Invalid log type",
            -6, "I/O error",
            0, "Success",
            -2, "Caller is not authorized admin on a device",
            -1, "Unknown failure");

    private LogErrorMessages() {
    }

    public static String getErrorMessage(final int errorCode) {
        // Unknown codes fall back to the text for -1, so code 5 yields "Unknown failure"; with -1
        // in the table the result is never null.
        return errorMessages.get(errorCode, errorMessages.get(-1));
    }
}
