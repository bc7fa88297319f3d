/*
 * After the worker finishes deleting old versions, refreshes the details fragment's buttons and
 * shows a short toast naming the item. It uses the fragment's package-private fields, so it
 * assumes the item and themed context are still set.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.background.BaseWorkerCallbacks;

import org.jetbrains.annotations.NotNull;

class DeleteOldVersionsCallbacks extends BaseWorkerCallbacks {
    final ContentLibraryDetailsFragment fragment;

    DeleteOldVersionsCallbacks(ContentLibraryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfterExecution(String task, @NotNull Bundle data) {
        fragment.updateButton(fragment.item);
        fragment.toastManager.showShort(fragment.context.getString(
                StringResourceIds.cm_delete_old_versions_done, fragment.item.getTitle()));
    }

}
