/*
 * Runnable that logs and enables the enroll button; EnrollmentForm posts it with runOnUiThread so
 * it is safe to request from any thread.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

class EnableEnrollButtonTask implements Runnable {
    final EnrollmentForm form;

    EnableEnrollButtonTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.logger.debugf("[%s][run] enabling enroll button", form.getLogTag());
        form.enrollButton.setEnabled(true);
    }
}
