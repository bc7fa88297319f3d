/*
 * Runnable that submitEnrollment hands to the executor so checkEnrollmentAndConnect runs there
 * rather than on the clicking thread.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

class EnrollmentRunTask implements Runnable {
    final EnrollmentForm form;

    EnrollmentRunTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        form.checkEnrollmentAndConnect();
    }
}
