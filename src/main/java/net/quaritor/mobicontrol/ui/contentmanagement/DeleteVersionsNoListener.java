/*
 * No button of the delete-versions prompt. It only dismisses the dialog, so no version is removed.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.DialogInterface;

class DeleteVersionsNoListener implements DialogInterface.OnClickListener {
    DeleteVersionsNoListener(final ContentLibraryDetailsFragment fragment) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
