/*
 * Runnable that shows a short no-connection toast on the form's activity; startEnrollment posts it
 * when the network is not connected, instead of submitting.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.widget.Toast;

import net.quaritor.mobicontrol.common.StringResourceIds;

class NoConnectionToastTask implements Runnable {
    final EnrollmentForm form;

    NoConnectionToastTask(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        Toast.makeText(form.activity, StringResourceIds.str_no_connection, Toast.LENGTH_SHORT).show();
    }
}
