/*
 * Base screen for scanning activities that turns each DecodeStatus into on-screen feedback,
 * progress text and, once the controller reports an active session, a hand-off to kickoff. The
 * protected updateStatus drops repeated ALREADY_PROCESSED reports for the same text. Otherwise it
 * calls the private overload, which posts a UI-thread task: that task switches to the scanning
 * layout, flashes a coloured banner fading over the status timeout, refreshes progress through
 * ScanProgressUpdater, and on an active session closes the camera and calls
 * BaseController.startKickoff. Subclasses supply the controller, views, logger and camera
 * shutdown. A back press asks to abort a valid session, otherwise ends it and returns to
 * EnrollmentActivity.
 */
package net.quaritor.mobiscan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentForm2;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.ui.EventLogMenuHelper;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.IpAddressUtils;
import net.quaritor.mobiscan.decode.DecodeStatus;
import net.quaritor.mobiscan.ui.controller.BaseController;

public abstract class BaseSCActivity extends BaseEnrollmentActivity {

    @Inject
    protected EnrollmentForm2 enrollmentValidator;

    /**
     * Set to true by goBack just before this screen finishes and EnrollmentActivity is started.
     */
    protected boolean openingEnrollmentActivity;

    protected EventLogMenuHelper eventLogMenuHelper = new EventLogMenuHelper();
    @Inject
    protected EnrollmentManager enrollmentManager;
    /**
     * The status text goes to several orientation-specific TextViews; this class writes
     * scanningStatusTextView itself and leaves the vertical and upside-down variants to subclass
     * methods.
     */
    protected TextView scanningStatusTextView;

    protected TextView scanningStatusTextViewUpsideDown;
    protected TextView scanningStatusTextViewVertical;
    protected TextView scanningStatusTextViewVerticalUpsideDown;

    /**
     * None of these views are assigned here; subclasses must set them before any status or
     * progress update, since those dereference them directly.
     */
    protected View scanningStatusView;
    protected View switchButtonsView;
    protected View scanningView;
    protected View beforeScanView;
    protected TextView nextBarcode;
    protected TextView pendingBarcodes;
    protected TextView overallScanningStatus;
    protected ProgressBar progressBar;

    private final ScanProgressUpdater progressFormatter = new ScanProgressUpdater(this);
    /**
     * Last barcode text and time that passed the duplicate filter; because lastText starts null,
     * the initial Long.MIN_VALUE time is never compared.
     */
    private String lastText;
    private long lastStatusUpdateTime = Long.MIN_VALUE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes layout and progress on every resume, so returning to the screen reflects the
     * controller's current session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUiBasedOnSessionStatus();
        updateScanningProgress();
    }

    @Override
    public void onBackPressed() {
        // A valid session is never dropped without confirmation; with no valid session the screen
        // leaves at once through goBack.
        if (getController().isSessionValid()) {
            createDialog();
        } else {
            goBack();
        }
    }

    protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));

        //Displays confirmation dialog
        builder.setTitle(getString(StringResourceIds.abort_session_dlg_title));
        builder.setMessage(StringResourceIds.abort_session_dlg_message);
        builder.setPositiveButton(StringResourceIds.abort_session_dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // Abort path: after restartSession, a LOADING status with empty text refreshes
                // views and progress without showing a banner, then initControls resets the
                // subclass controls.
                getController().restartSession();
                updateStatus(DecodeStatus.LOADING, "");
                initControls();
                di.dismiss();

            }
        });
        builder.setNegativeButton(StringResourceIds.abort_session_dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onValidationError(String failureMessage) {
        updateStatus(DecodeStatus.INVALID, this);
    }

    /**
     * Example: ALREADY_PROCESSED for "ABC" at t=1000 with a 3000 ms status timeout is shown, and
     * the same report at t=2500 is dropped, but at t=4500 it shows again. Any other status always
     * passes and replaces lastText.
     */
    protected void updateStatus(final DecodeStatus decodeStatus, final String barcodeText) {
        getLogger().debugf("[BaseSCActivity][updateStatus] new status received %s", decodeStatus);
        if (!isStatusForThisBarcodeAlreadyUpdated(decodeStatus, barcodeText)) {

            lastText = barcodeText;
            lastStatusUpdateTime = System.currentTimeMillis();

            updateStatus(decodeStatus, this);
        }
    }

    /**
     * Called just before kickoff starts; by default it only closes the camera connection.
     */
    protected void shutdownCameraAndImager() {
        closeConnectionToCamera();
    }

    protected abstract void initControls();

    protected abstract BaseController getController();

    protected abstract void closeConnectionToCamera();

    protected abstract void setHorizontalUpsideDownStatusText(String barcodeText);

    @Override
    protected abstract LogDispatcher getLogger();

    protected abstract void setVerticalStatusText(String barcodeText);

    /**
     * Swaps the pre-scan layout for the scanning layout and hides the switch buttons; it is called
     * once the session is valid but not yet active.
     */
    protected void hideBeforeScanningView() {
        beforeScanView.setVisibility(View.GONE);
        scanningView.setVisibility(View.VISIBLE);
        switchButtonsView.setVisibility(View.GONE);
    }

    protected void updateScanningProgress() {
        // An empty id summary leaves all progress views untouched.
        if (!TextUtils.isEmpty(getController().getIdsSummary())) {
            getProgressFormatter().setStatusText(nextBarcode);
            getProgressFormatter().setPendingText(pendingBarcodes);
            getProgressFormatter().setProgressCountText(overallScanningStatus);
            getProgressFormatter().updateProgressBar(progressBar);
        }
    }

    protected ScanProgressUpdater getProgressFormatter() {
        return progressFormatter;
    }

    /**
     * Scanned text is treated as enrollment input only when it is not a valid host and
     * EnrollmentForm2 recognises it. The model is then built with empty second and third arguments
     * and enrolled, returning true. Anything else shows INVALID and returns false.
     */
    protected boolean tryToEnrollWithScannedText(String text) {
        boolean enrolled = false;
        if (!IpAddressUtils.isValidHost(text) && EnrollmentForm2.isEnrollmentInput(text)) {
            EnrollmentModel enrollment = enrollmentManager.createEnrollmentModel(text, "", "");
            enrollmentValidator.enroll(enrollment, false);
            enrolled = true;
        } else {
            updateStatus(DecodeStatus.INVALID, this);
        }
        return enrolled;
    }

    @Override
    protected void startKickoffActivity() {
        // After the base class starts kickoff, this screen closes and the controller session is
        // ended, so the session does not outlive the scanner screen.
        super.startKickoffActivity();

        finish();

        getController().endSession();
    }

    /**
     * Marks the switch, finishes, ends the session, then opens EnrollmentActivity; CLEAR_TOP
     * removes activities above an existing instance.
     */
    private void goBack() {
        openingEnrollmentActivity = true;
        finish();
        this.getController().endSession();

        Intent i = new Intent(this, EnrollmentActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private boolean isStatusForThisBarcodeAlreadyUpdated(DecodeStatus decodeStatus, String barcodeText) {
        return decodeStatus.equals(DecodeStatus.ALREADY_PROCESSED) &&
                lastText != null &&
                lastText.equals(barcodeText) &&
                System.currentTimeMillis() - lastStatusUpdateTime < decodeStatus.getTimeoutMillis();
    }

    /**
     * Runs all UI work through runOnUiThread, so callers on any thread can report a status.
     */
    private void updateStatus(final DecodeStatus decodeStatus, final Activity activity) {
        getLogger().debugf("[BaseSCActivity][update] updating status %s", decodeStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiBasedOnSessionStatus();

                showCurrentBarcodeFeedback(decodeStatus);

                updateScanningProgress();
                // Once the controller reports an active session, the camera is closed first so the
                // next activity does not compete with the imager.
                if (getController().isSessionActive()) {
                    //stop the imager prior to giving control to the next activity
                    shutdownCameraAndImager();
                    getController().startKickoff(activity);
                }
            }
        });
    }

    final void updateUiBasedOnSessionStatus() {
        // The layout switches only while the session is valid and not yet active; an active
        // session is handed to kickoff instead.
        if (!getController().isSessionActive() && getController().isSessionValid()) {
            hideBeforeScanningView();
        }
    }

    final void showCurrentBarcodeFeedback(DecodeStatus decodeStatus) {
        // LOADING shows no banner; SUCCESS uses the success colour and every other status the
        // failure colour, each shown for that status's own timeout.
        if (decodeStatus != DecodeStatus.LOADING) {
            if (decodeStatus == DecodeStatus.SUCCESS) {
                showScannedBarcodeStatus(getResources().getString(decodeStatus.getShortMsgId()), decodeStatus.getTimeoutMillis(), getResources().getColor(ColorResources.status_success));
            } else {
                showScannedBarcodeStatus(getResources().getString(decodeStatus.getShortMsgId()), decodeStatus.getTimeoutMillis(),
                        getResources().getColor(ColorResources.status_failure));
            }
        }
    }

    /**
     * The banner fades from opaque to transparent over the timeout, and a delayed post with the
     * same timeout sets it to GONE, because the alpha animation alone does not change visibility.
     */
    private void showScannedBarcodeStatus(String barcodeText, long timeout, int attentionColor) {
        scanningStatusView.setBackgroundColor(attentionColor);

        scanningStatusTextView.setText(barcodeText);
        setVerticalStatusText(barcodeText);
        setHorizontalUpsideDownStatusText(barcodeText);

        scanningStatusView.setVisibility(View.VISIBLE);
        AlphaAnimation fadeAnimation = getFadeAnimation(timeout, 1.0f, 0.0f);
        scanningStatusView.startAnimation(fadeAnimation);

        scanningStatusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanningStatusView.setVisibility(View.GONE);
            }
        }, timeout);
    }

    /**
     * A one-shot fade whose duration matches the banner timeout.
     */
    private AlphaAnimation getFadeAnimation(long duration, float start, float end) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(start, end);
        fadeAnimation.setDuration(duration);
        fadeAnimation.setRepeatCount(0);
        return fadeAnimation;
    }

}
