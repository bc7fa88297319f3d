/*
 * Forms the base of an enrollment screen that hands a finished EnrollmentModel to the injected
 * EnrollmentReadyCallback and then opens EnrollmentKickoffActivity. Validation completion finishes
 * the screen. Subclasses supply logging and error display. The two dialog helpers return whether
 * the dialog is now showing.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public abstract class BaseEnrollmentActivity extends Activity implements EnrollmentFormCallbacks {

    @Inject
    protected EnrollmentReadyCallback configurationManager;

    protected abstract LogDispatcher getLogger();

    @Override
    public void setupAndStartEnrollment(final EnrollmentModel model) {
        // The callback must get the model before the kickoff screen starts, so that the kickoff
        // screen begins with the enrollment already handed over.
        configurationManager.onEnrollmentReady(model);
        startKickoffActivity();
    }

    protected void startKickoffActivity() {
        getLogger().debug("[BaseEnrollmentActivity][startKickoffActivity]");
        //Start Kickoff Activity
        Intent intent = new Intent(this, EnrollmentKickoffActivity.class);
        // CLEAR_TOP reuses an existing kickoff instance and removes activities above it instead of
        // stacking a second copy. NEW_TASK lets the launch work from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStartValidateUrl() {
    }

    @Override
    public void onEndValidateUrl() {
    }

    @Override
    public void onResult(final boolean success, final EnrollmentModel model) {
    }

    @Override
    public void onValidationComplete() {
        finish();
    }

    /**
     * The return value tracks the dialog's new visibility: true after show here, and false after
     * dismiss below.
     */
    public boolean showProgressDialog(final Dialog progressDialog) {
        progressDialog.show();
        return true;
    }

    public boolean dismissProgressDialog(final Dialog progressDialog) {
        progressDialog.dismiss();
        return false;
    }

    @Override
    public abstract void onValidationError(String message);

}
