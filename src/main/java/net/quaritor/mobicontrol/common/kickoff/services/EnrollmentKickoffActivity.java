/*
 * Shows the kickoff screen for enrollment, using the injected KickoffPresenter as its controller.
 * Back navigation and restartScanning both return to EnrollmentActivity, reusing the existing
 * instance through CLEAR_TOP. Screen transition requests are ignored.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivity;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivityController;

public class EnrollmentKickoffActivity extends KickoffActivity{

    @Inject private KickoffPresenter controller;


    @Override
    protected KickoffActivityController getController() {
        return this.controller;
    }

    @Override
    protected void onCreate(final Bundle bundle){
        // Members are injected before super.onCreate, so getController already returns the
        // presenter while KickoffActivity's onCreate runs.
        BaseApplication.getInjector().injectMembers(this);
        super.onCreate(bundle);
    }

    @Override
    public void doBackPressed() {
        restartScanning();
    }

    @Override
    protected void goToTransition(final String screenId) {
        //No-op
    }

    @Override
    public Intent getBackIntent() {
        final Intent intent = new Intent(getContext(), EnrollmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The intent is started on the UI thread. CLEAR_TOP brings back the existing
     * EnrollmentActivity and removes this screen from above it. If the kickoff configuration is
     * still not stopped, EnrollmentActivity.onResume sends the user straight back here.
     */
    public void restartScanning() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Return to the enrollment activity
                final Intent intent = new Intent(getContext(), EnrollmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EnrollmentKickoffActivity.this.startActivity(intent);
            }
        });


    }
}
