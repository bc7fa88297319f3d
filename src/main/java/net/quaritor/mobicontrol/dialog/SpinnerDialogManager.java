/*
 * Manages a single non-cancelable spinner progress dialog. show builds a fresh dialog, after
 * dismissing any earlier one that is still active, and marks it active without showing it. display
 * and hide then show or hide that dialog, and reset dismisses it. Two volatile flags, active and
 * showing, decide which of these calls act.
 */
package net.quaritor.mobicontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;

import org.jetbrains.annotations.NotNull;

@Singleton
@SuppressWarnings("deprecation")
public class SpinnerDialogManager {
    private static final String TAG = "SpinnerDialogManager";

    private Dialog dialog;

    private volatile boolean active;
    private volatile boolean showing;

    /**
     * The new dialog is only created here. It appears on screen when display is called.
     */
    public void show(@NotNull final Activity activity, @NotNull  final String message) {
        resetState();
        dialog = createDialog(activity, message);
        this.active = true;
    }

    public void showWithoutMessage(@NotNull final Activity activity) {
        show(activity, "");
    }


    public void reset() {
        resetState();
    }

    /**
     * With the dialog active but not yet showing, this shows it and sets showing. A second call
     * while it is showing does nothing, because isActive is then true.
     */
    public void display() {
        if (!isActive()) {
            dialog.show();
            showing = true;
        }
    }

    public void hide() {
        if (isActive()) {
            dialog.hide();
            showing = false;
        }
    }

    private boolean isActive() {
        // This is true only when the dialog has been created by show and is currently displayed.
        return active & showing;
    }

    private void resetState() {
        // The dialog is dismissed only while active, so reset before any show does not touch the
        // null dialog field.
        if (active) {
            dismissDialog();
        }
        active = false;
        showing = false;
    }

    /**
     * dismisses dialog. If exception is thrown during dismissal, it will be caught
     * and exception message will be logged to android log.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception:"+e.getMessage());
        }
    }

    private Dialog createDialog(final Activity activity, final String message) {
        SafeProgressDialog dialog = new SafeProgressDialog(activity);
        // An empty message, as passed by showWithoutMessage, leaves the dialog without any message
        // text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        return dialog.getSystemDialog();
    }
}
