/*
 * Keeps at most one pending finish on the main looper. onActivity and onResume restart the full
 * delay, while onPause and shutdown remove the pending finish.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the camera screen when nothing has been read for five minutes, so the camera does not
 * drain the battery. Paused while the screen is.
 */
final class InactivityTimer {
    /**
     * 5 × 60 × 1000 = 300 000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // The countdown starts as soon as the timer is built.
        onActivity();
    }

    void onActivity() {
        // Removing before posting keeps a single finish pending, so each call pushes the deadline
        // back instead of adding another finish.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    void onPause() {
        handler.removeCallbacks(finisher);
    }

    void onResume() {
        // Starts a fresh five minutes rather than resuming the time left at the pause.
        onActivity();
    }

    void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
