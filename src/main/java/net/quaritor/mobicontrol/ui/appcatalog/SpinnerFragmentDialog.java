/*
 * Shows a non-cancellable, indeterminate spinner dialog whose title and message come from the
 * fragment arguments. Callers build those arguments with getBundleFromParams and attach them
 * before the fragment is shown. onCreateDialog then reads them back under the same two keys.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner with a title and a message (arguments "title" and "message"), while a catalog download starts.
 */
public class SpinnerFragmentDialog extends DialogFragment {

    static final String TITLE = "title";
    static final String MESSAGE = "message";

    public static Bundle getBundleFromParams(String title, String message) {
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // getArguments is read without a null check, so the bundle must be attached before the
        // dialog is created.
        dialog.setTitle(getArguments().getString(TITLE));
        dialog.setMessage(getArguments().getString(MESSAGE));
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable is set on the fragment, so neither Back nor an outside tap closes the
        // spinner. Whoever shows it must dismiss it.
        setCancelable(false);
        return dialog;
    }
}
