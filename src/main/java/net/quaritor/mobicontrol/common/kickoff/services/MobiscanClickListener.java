package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;

/**
 * Handler for the Mobiscan image button and its container, so taps around the button also launch
 * Mobiscan.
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
