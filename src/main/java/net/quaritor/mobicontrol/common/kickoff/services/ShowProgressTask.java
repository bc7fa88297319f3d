/*
 * Runnable run on the UI thread that shows the form's progress dialog and stores the returned flag
 * in progressVisible.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

class ShowProgressTask implements Runnable {
    final EnrollmentForm form;

    ShowProgressTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.progressVisible = form.activity.showProgressDialog(form.progressDialog);
    }
}
