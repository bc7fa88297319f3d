/*
 * Handles the OK button of the re-enroll confirmation dialog. It closes the dialog, replaces any
 * existing progress dialog with a non-cancelable spinner stored on the fragment, and only then
 * sends the unenroll and settings-required messages.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;

class UnenrollClickListener implements DialogInterface.OnClickListener {
    final DeviceConfigurationFragment fragment;

    UnenrollClickListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        showProgressDialog();
        fragment.sendUnenrollMessages();
    }

    private void showProgressDialog() {
        // An earlier dialog is dismissed before the field is overwritten, so at most one spinner
        // stays reachable for onPause to dismiss.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.progressDialog = new SafeProgressDialog(fragment.getActivity());
        fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fragment.progressDialog.setMessage(fragment.getString(StringResourceIds.processing));
        // Not cancelable, so the user cannot dismiss it by tapping outside or pressing back.
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
    }
}
