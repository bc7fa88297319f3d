/*
 * Click listener for the enroll button that starts enrollment through the form; the keyboard's Go
 * action reaches it too via performClick.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;

class EnrollClickListener implements View.OnClickListener {
    final EnrollmentForm form;

    EnrollClickListener(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        form.startEnrollment();
    }
}
