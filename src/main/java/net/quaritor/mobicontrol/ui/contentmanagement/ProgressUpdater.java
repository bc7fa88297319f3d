/*
 * Applies one block-transfer progress update to the details fragment's views on the UI thread. It
 * sets the bar's range and position; on the last block it hides the bar, shows the version panel
 * and refills the view, and otherwise keeps the bar visible and downloading disabled.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.view.View;

class ProgressUpdater implements Runnable {
    final ContentLibraryDetailsFragment fragment;
    final long total;
    final long current;

    ProgressUpdater(ContentLibraryDetailsFragment fragment, long total, long current) {
        this.fragment = fragment;
        this.total = total;
        this.current = current;
    }

    @Override
    public void run() {
        // Both values are cast to int, so block counts beyond the int range would wrap.
        fragment.progressBar.setMax((int) total);
        fragment.progressBar.setProgress((int) current);

        // With total 9 and current 9 the transfer counts as complete; current 4 keeps the bar
        // shown at 4 of 9.
        if (current >= total) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.versionPanel.setVisibility(View.VISIBLE);

            fragment.fillView(fragment.item);
        } else {
            fragment.docDownloadBtn.setEnabled(false);
            fragment.progressBar.setVisibility(View.VISIBLE);

            fragment.versionPanel.setVisibility(View.GONE);
        }

        fragment.progressBar.invalidate();
    }
}
