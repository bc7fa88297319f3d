/*
 * Runnable run on the UI thread that dismisses the form's progress dialog and stores the returned
 * flag in progressVisible.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

class DismissProgressTask implements Runnable {
    final EnrollmentForm form;

    DismissProgressTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.progressVisible = form.activity.dismissProgressDialog(form.progressDialog);
    }
}
