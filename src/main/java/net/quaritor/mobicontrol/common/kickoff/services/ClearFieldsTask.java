/*
 * Runnable that empties the scan field and the enrollment ID field; EnrollmentForm posts it to the
 * UI thread.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

class ClearFieldsTask implements Runnable {
    final EnrollmentForm form;

    ClearFieldsTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.scanField.setText("");
        form.enrollmentIdField.setText("");
    }
}
