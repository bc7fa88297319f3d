/*
 * Yes button of the delete-versions prompt.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.DialogInterface;

class DeleteVersionsYesListener implements DialogInterface.OnClickListener {
    private final ContentLibraryDetailsFragment fragment;

    DeleteVersionsYesListener(final ContentLibraryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Deletion runs first, so the dialog stays up until deleteOldVersions returns.
        fragment.deleteOldVersions();
        dialog.dismiss();
    }
}
