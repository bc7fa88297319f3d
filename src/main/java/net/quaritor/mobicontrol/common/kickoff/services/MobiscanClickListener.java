package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;

/**
 * Handler for the Mobiscan image button. It does the same as the container handler.
 */
class MobiscanClickListener implements View.OnClickListener {
    final EnrollmentForm form;

    MobiscanClickListener(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.launchMobiscan();
    }
}
