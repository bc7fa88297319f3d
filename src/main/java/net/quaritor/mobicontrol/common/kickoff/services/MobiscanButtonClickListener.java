package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;

/**
 * Handler for the Mobiscan container view, so taps around the button also launch Mobiscan.
 */
class MobiscanButtonClickListener implements View.OnClickListener {
    final EnrollmentForm form;

    MobiscanButtonClickListener(EnrollmentForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.launchMobiscan();
    }
}
