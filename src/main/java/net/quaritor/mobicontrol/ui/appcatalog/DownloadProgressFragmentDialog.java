/*
 * getBundleFromParams builds the arguments, onCreateDialog shows them in a horizontal
 * ProgressDialog, and setProgress moves the bar while also keeping the value in those arguments.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A progress bar of a catalog download (arguments "title", "message", "progress" and "max", in KB).
 */
public class DownloadProgressFragmentDialog extends SpinnerFragmentDialog {

    static final String PROGRESS = "progress";
    static final String MAX = "max";

    public static Bundle getBundleFromParams(String title, String message, int progress, int max) {
        // The parent's builder supplies the TITLE and MESSAGE keys read below.
        final Bundle bundle = getBundleFromParams(title, message);
        bundle.putInt(PROGRESS, progress);
        bundle.putInt(MAX, max);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getString(TITLE));
        dialog.setMessage(getArguments().getString(MESSAGE));
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(getArguments().getInt(MAX));
        // For example, max 2048 with progress 512 fills a quarter of the bar.
        dialog.setProgress(getArguments().getInt(PROGRESS));
        // The fragment cannot be cancelled, so Back or a touch outside does not close the download
        // dialog.
        setCancelable(false);
        return dialog;
    }

    /**
     * Moves the bar; the value is also kept in the arguments, so a recreated dialog shows it.
     */
    public void setProgress(int progress) {
        getArguments().putInt(PROGRESS, progress);
        final ProgressDialog dialog = (ProgressDialog) getDialog();
        // getDialog is null before creation or after dismissal. The stored value is shown later by
        // onCreateDialog.
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }
}
