/*
 * Routes a tap on the trash button to one of two dialogs on the fragment.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.view.View;

/**
 * The trash button of the document details: offers to delete the older versions, or tells that
 * the latest version stays.
 */
class DeleteClickListener implements View.OnClickListener {
    private final ContentLibraryDetailsFragment fragment;

    DeleteClickListener(final ContentLibraryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // The null check comes first, so hasOldVersions is never asked about a missing item. A
        // null item therefore also gets the cannot-delete dialog.
        if (fragment.item != null && fragment.contentLibraryService.hasOldVersions(fragment.item)) {
            fragment.startDeleteVersionsDialog();
        } else {
            fragment.startCantDeleteLatestPushVersionDialog();
        }
    }
}
