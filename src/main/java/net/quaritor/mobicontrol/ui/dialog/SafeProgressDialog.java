/*
 * Shows a progress dialog through a second ProgressDialog built on the Activity, while the
 * superclass instance is built on the application context and is never shown by this code. The
 * setters shown here, the listeners, and show, dismiss and cancel all go to that inner dialog.
 * show acts only while the inner dialog is hidden, and dismiss and cancel act only while it is
 * visible. IllegalArgumentException from dismiss is logged, and from cancel it is dropped.
 * getSystemDialog hands out the inner dialog to callers that need the Dialog actually on screen.
 */
package net.quaritor.mobicontrol.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public class SafeProgressDialog extends ProgressDialog implements DialogInterface {

    private final static String TAG = "SafeProgressDialog";

    /**
     * This is the dialog the user sees, so values set only on the superclass never appear on
     * screen.
     */
    private final ProgressDialog systemProgressDialog;

    public SafeProgressDialog(final Activity activity) {
        // The superclass gets the application context, and the Activity itself goes to the inner
        // dialog that is displayed.
        super(activity.getApplicationContext());
        systemProgressDialog = new ProgressDialog(activity);
    }

    /**
     * Builds a non-cancelable indeterminate spinner holding the message; the caller still has to
     * call show.
     */
    public static SafeProgressDialog create(final Activity activity, final String message) {
        SafeProgressDialog instance = new SafeProgressDialog(activity);
        instance.setMessage(message);
        instance.setCancelable(false);
        instance.setIndeterminate(true);
        return instance;
    }

    public void setMessage(String message) {
        systemProgressDialog.setMessage(message);
    }

    public void setTitle(String title) {
        systemProgressDialog.setTitle(title);
    }

    public void setProgressStyle(final int progressStyle) {
        systemProgressDialog.setProgressStyle(progressStyle);
    }

    public void setCancelable(final boolean flag) {
        systemProgressDialog.setCancelable(flag);
    }

    public void setIndeterminate(final boolean indeterminate) {
        systemProgressDialog.setIndeterminate(indeterminate);
    }

    @Override
    public void setCanceledOnTouchOutside(final boolean cancel) {
        systemProgressDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnCancelListener(final OnCancelListener listener) {
        // The wrapper passes this object to the listener instead of the inner dialog, so callers
        // see the same instance they registered on.
        systemProgressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(SafeProgressDialog.this);
            }
        });
    }

    @Override
    public void setOnKeyListener(final OnKeyListener onKeyListener) {
        systemProgressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return onKeyListener.onKey(SafeProgressDialog.this, keyCode, event);
            }
        });
    }

    public void show() {
        // Calling show again while the dialog is visible does nothing, so one dialog is never
        // shown twice.
        if (!systemProgressDialog.isShowing()) {
            systemProgressDialog.show();
        }
    }

    public void dismiss() {
        // Calling dismiss before show, or a second time, does nothing because of this check; the
        // exception is logged rather than thrown to the caller.
        if (systemProgressDialog.isShowing()) {
            try {
                systemProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }
    }

    public void cancel() {
        if (systemProgressDialog.isShowing()) {
            try {
                systemProgressDialog.cancel();
            } catch (IllegalArgumentException ignored) {

            }
        }
    }

    /**
     * Returns the inner dialog rather than this wrapper.
     */
    public Dialog getSystemDialog() {
        return this.systemProgressDialog;
    }

}
