/*
 * Runs the service call that deletes older versions of the fragment's current item as a worker
 * task; the data bundle is not read.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;

import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;

class DeleteOldVersionsTask extends WorkerTask {
    final ContentLibraryDetailsFragment fragment;

    DeleteOldVersionsTask(ContentLibraryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute(@NotNull Bundle data) throws WorkerException {
        fragment.contentLibraryService.deleteOldVersions(fragment.item);
    }
}
