/*
 * Static helpers for running work on an activity's UI thread, reaching the title bar manager and
 * swapping the content fragment.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.common.Id;

/**
 * Android UI-related helpers.
 */
public final class UiHelper {
    private UiHelper() {
    }

    public static void runOnUiThread(final Activity activity, final Runnable runnable) {
        try {
            // A null activity only logs a warning with the caller's stack trace, and a finishing
            // one drops the runnable. Any exception is logged rather than thrown.
            if (activity == null) {
                Log.w("soti", "Attempt to run action in non-existent activity at " +
                        Log.getStackTraceString(new IllegalArgumentException()));
            } else if (!activity.isFinishing()) {
                activity.runOnUiThread(runnable);
            }
        } catch (Exception e) {
            Log.wtf("soti", e);
        }
    }

    public static TitleBarManager getTitleBarManager(Activity activity) {
        // Only works for Main; any other activity throws ClassCastException.
        return ((Main) activity).getTitleBarManager();
    }

    public static void replaceFragment(final FragmentTransaction transaction,
            final Fragment fragment, final LogDispatcher logger) {
        // Tags the fragment with its canonical class name and adds the change to the back stack,
        // so back restores the previous fragment.
        transaction.replace(Id.contentFragment, fragment, fragment.getClass().getCanonicalName());
        logger.debug("fragment replaced backkeyhandler " + fragment.getClass().getName());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
