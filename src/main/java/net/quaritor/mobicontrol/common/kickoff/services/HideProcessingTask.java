/*
 * Runnable run on the UI thread that hides the processing indicator and, on small screens with
 * Mobiscan available, shows again the container that onScanningStarted hid.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;

class HideProcessingTask implements Runnable {
    final EnrollmentForm form;

    HideProcessingTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.processingView.setVisibility(View.GONE);
        if (form.isSmallScreen() && form.mobiscanHelper.isAvailable()) {
            form.mobiscanContainer.setVisibility(View.VISIBLE);
        }
    }
}
