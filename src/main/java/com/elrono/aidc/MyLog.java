/*
 * A static-only debug helper; the private constructor stops anyone from creating instances.
 */
package com.elrono.aidc;

import android.util.Log;

/**
 * Debug log of the AIDC classes. A line goes to the Android log under the caller's tag only when
 * that tag is loggable at DEBUG, so the SDK stays quiet unless its tags are switched on.
 */
final class MyLog {

    private MyLog() {
    }

    /**
     * Callers build the message even when the tag is off; only the write is skipped.
     */
    static void d(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
