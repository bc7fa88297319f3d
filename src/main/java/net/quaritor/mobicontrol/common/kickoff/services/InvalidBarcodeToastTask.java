/*
 * Runnable that shows a short invalid-barcode toast on the form's activity; processScannerInput
 * posts it when scanned data matches neither a scan code nor an enrollment ID.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.widget.Toast;

import net.quaritor.mobicontrol.common.StringResourceIds;

class InvalidBarcodeToastTask implements Runnable {
    final EnrollmentForm form;

    InvalidBarcodeToastTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        Toast.makeText(form.activity, StringResourceIds.error_invalid_barcode, Toast.LENGTH_SHORT).show();
    }
}
