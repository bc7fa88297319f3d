/*
 * One listener serves both dialog events, so a dialog can register it as its click listener and as
 * its cancel listener. Any button, whatever its index i, and any cancel close the activity.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is answered or cancelled.
 */
final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
