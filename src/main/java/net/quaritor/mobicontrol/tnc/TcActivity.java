/*
 * Shows the terms and conditions screen and records the user's decision. onCreate injects members,
 * builds a timeout Handler and the fetch-error dialog, then initializeUI wires the checkbox and
 * buttons and starts an async fetch of the T&C link into a hidden WebView, arming a 30-second
 * timeout message. Accept or reject writes TcStatus, the decision time and the enrollment state to
 * TcSettings, and sends service commands over the MessageBus. onResume/onPause publish visibility
 * through TcSettings, which TcProcessor reads. isActivityAlive and onDestroy keep late callbacks
 * and open dialogs from outliving the activity.
 */
package net.quaritor.mobicontrol.tnc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import java.util.Calendar;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.Main;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;

public class TcActivity extends Activity {

    /**
     * 30 * 1000 milliseconds; passed as the delay of the MSG_TIMEOUT message when a fetch starts.
     */
    private static final int TC_CONTENT_LOAD_TIMEOUT = 30 * 1000; //30 sec
    /**
     * The what-code both posted in initializeUI and removed in onDestroy, so these two must stay
     * the same value.
     */
    private static final int MSG_TIMEOUT = 1;
    @Inject
    private TcHttpClient tcHttpClient;
    @Inject
	private TcSettings storage;
    @Inject
    private TcPendingAction tcNotificationManager;
    @Inject
    private ToastNotifier toastManager;
    @Inject
    private NetworkInfoProvider defaultNetworkInfo;

    WebView webView;

    ProgressBar progressIndicator;
    Button acceptButton;
    Handler timeoutHandler;

    private SafeDialog criticalErrorDialog;

    private SafeProgressDialog cancelEnrollmentProgress;
    /**
     * cancelEnrollmentProgress stays null until showUnEnrollDialog runs; this flag lets
     * closeAllDialogs dismiss it only when it exists.
     */
    private boolean isCancelEnrollmentProgressActive;

    @Inject
    private MessageBus messageBus;

    @Inject
    LogDispatcher logger;

    /**
     * True from the end of onCreate until onDestroy; showErrorDialog checks it so a fetch failure
     * that arrives after destruction shows nothing.
     */
    boolean isActivityAlive;

    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(Layout.tnc_activity);
        // Injection has to happen before initializeUI, which reads storage, logger, the network
        // provider and the HTTP client.
        BaseApplication.getInjector().injectMembers(this);

        progressIndicator = (ProgressBar) findViewById(Id.tc_progress);

        // The handler must exist before initializeUI, because that method posts the timeout
        // message to it.
        timeoutHandler = new Handler(new TcTimeoutCallback(this));
		// Built before initializeUI, so a fetch failure or onDestroy always finds a dialog to show
		// or dismiss.
		criticalErrorDialog = createCriticalErrorDialog();

        initializeUI();
        isActivityAlive = true;
	}

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    final void showErrorDialog() {
        if (isActivityAlive) {
            criticalErrorDialog.show();
        }
    }

    private void initializeUI() {
        // Any exception during setup is only logged, which can leave the screen partly wired.
        try {
            final CheckBox acceptCheckBox = (CheckBox) findViewById(Id.tnc_checkbox);
            acceptButton = (Button) findViewById(Id.tnc_accept_button);
            final Button rejectButton = (Button) findViewById(Id.tnc_reject_button);
            webView = (WebView) findViewById(Id.tnc_content_textview);
            webView.setWebViewClient(new TcWebViewClient(this));
            // disable JavaScript
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setSupportZoom(false);
            // hide webview
            webView.setVisibility(View.GONE);

            // if tc is accepted - hide checkbox, reject and accept buttons
            if (storage.getTcStatus() == TcStatus.ACCEPTED) {
                acceptCheckBox.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
            }

            acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    acceptButton.setEnabled(isChecked);
                }
            });

            // Accept starts disabled and follows the checkbox state through the listener above.
            acceptButton.setEnabled(false);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptClicked();
                }
            });

            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rejectClicked();
                }
            });

            String tcLink = storage.getTcLink();
            logger.debugf("[TcActivity] tc link [%s]", tcLink);
            // With an empty link nothing is fetched, no timeout is armed and the WebView stays
            // hidden.
            if(!TextUtils.isEmpty(tcLink)){
                if(defaultNetworkInfo.isNetworkConnected()){
                    connectAndLoadTc(webView, tcLink);
                    // The timeout is armed only when a fetch has actually started.
                    timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TC_CONTENT_LOAD_TIMEOUT);
                }else{
                    logger.debug("[TcActivity] No connection for showing T&C!!");
                    toastManager.showLong(StringResourceIds.tc_no_connection);
                    // Offline and already accepted means there is nothing to view, so the screen
                    // closes; if not yet accepted it stays open so the user can still accept or
                    // reject.
                    if(storage.getTcStatus() == TcStatus.ACCEPTED){
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            logger.errorWithCause("[TcActivity] Exception problem: ", e);
        }
    }

    @SuppressWarnings("PMD.UnusedFormalParameter")
    private SafeDialog createCriticalErrorDialog() {
        SafeDialog.Builder builder = new SafeDialog.Builder(this)
                .setIcon(DrawableRes.icon)
                .setTitle(StringResourceIds.app_name)
                .setMessage(StringResourceIds.tc_content_fetch_error)
                .setCancelable(false);
        // "Unenroll" sends the unenroll messages and closes the screen; "Cancel" only closes it.
        // The dialog cannot be cancelled by back or touch.
        builder.setPositiveButton(StringResourceIds.messagebox_unenroll, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                sendUnEnrollMessage();
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(StringResourceIds.messagebox_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                finish();
            }
        });
        return builder.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TcProcessor.apply reads this flag to decide whether to call notifyRemoved when T&C are
        // withdrawn.
        storage.setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        storage.setVisible(false);
    }

    private void removeCriticalErrorDialog(){
        criticalErrorDialog.dismiss();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        isActivityAlive = false;
        // Drops any pending timeout so it cannot be delivered after destruction.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        closeAllDialogs();
    }

    private void closeAllDialogs() {
        logger.debugf("[TcActivity][closeAllDialogs] isCancelEnrollmentProgressActive=%s", isCancelEnrollmentProgressActive);

        removeCriticalErrorDialog();

        if (isCancelEnrollmentProgressActive) {
            cancelEnrollmentProgress.dismiss();
            isCancelEnrollmentProgressActive = false;
        }
    }

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    final void acceptClicked(){
        // Example state moves: FIRST_ENROLLMENT_TC_PENDING becomes FIRST_ENROLLMENT_TC_ACCEPTED
        // and POST_ENROLLMENT_TC_PENDING becomes POST_ENROLLMENT_TC_ACCEPTED.
        storage.setTcStatus(TcStatus.ACCEPTED);
        storage.setDecisionDatetime(Calendar.getInstance().getTime());
        messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
        if (storage.getAgentState()== TcEnrollmentState.FIRST_ENROLLMENT_TC_PENDING) {
            storage.setAgentState(TcEnrollmentState.FIRST_ENROLLMENT_TC_ACCEPTED);
        } else if (storage.getAgentState() == TcEnrollmentState.POST_ENROLLMENT_TC_PENDING) {
            storage.setAgentState(TcEnrollmentState.POST_ENROLLMENT_TC_ACCEPTED);
        } else {
            // Any other prior state, including an already accepted one, is logged and forced to
            // FIRST_ENROLLMENT_TC_ACCEPTED.
            logger.debug("[TcActivity][acceptClicked] previous state was:" + storage.getAgentState().toString());
            storage.setAgentState(TcEnrollmentState.FIRST_ENROLLMENT_TC_ACCEPTED);
        }
        // Clears the TC pending action, then closes this screen and opens Main.
        tcNotificationManager.removePendingAction();
        this.finish();
        startActivity(new Intent(this, Main.class));
    }

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    final void rejectClicked(){
        storage.setTcStatus(TcStatus.REJECTED);
        storage.setDecisionDatetime(Calendar.getInstance().getTime());
        // Rejecting during first enrollment shows an indeterminate progress dialog and asks the
        // service to send device info and unenroll, leaving the screen open. Any other state sends
        // device info, records POST_ENROLLMENT_TC_REJECTED and closes.
        if (storage.getAgentState()== TcEnrollmentState.FIRST_ENROLLMENT_TC_PENDING) {
            showUnEnrollDialog();
            messageBus.sendMessage(ServiceCommand.SEND_DEVICE_INFO_AND_UNENROLL.asMessage());
        } else {
            messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
            storage.setAgentState(TcEnrollmentState.POST_ENROLLMENT_TC_REJECTED);
            this.finish();
        }
    }

    private void showUnEnrollDialog(){
        // A new progress dialog is made on each call, and the flag is set so closeAllDialogs will
        // dismiss it.
        cancelEnrollmentProgress = new SafeProgressDialog(this);
        isCancelEnrollmentProgressActive = true;

        cancelEnrollmentProgress.setMessage(getString(StringResourceIds.tc_reject_dialog));
        cancelEnrollmentProgress.setCanceledOnTouchOutside(false);
        cancelEnrollmentProgress.setIndeterminate(true);
        cancelEnrollmentProgress.show();
    }

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    final void sendUnEnrollMessage(){
        // Sends UNENROLL_AGENT followed by SETTINGS_REQUIRED, in that order.
        messageBus.sendMessage(ServiceCommand.UNENROLL_AGENT.asMessage());
        messageBus.sendMessage(ServiceCommand.SETTINGS_REQUIRED.asMessage());
    }

    final void connectAndLoadTc(final WebView view, final String url) {
        // The callback runs when TcHttpClient's async GET completes. Success loads the body into
        // the given WebView with the reported MIME type and charset and a null base URL; failure
        // logs the reason and shows the critical error dialog.
        tcHttpClient.fetch(url, new TcContentCallback() {

            @Override
            public void onSuccess(String data, String mimeType, String encoding){
                logger.debug("[TcActivity][success] got T&C data");
                view.loadDataWithBaseURL(null, data, mimeType, encoding, null);
            }

            @Override
            public void onFailure(String e){
                logger.errorf("[TcActivity][failure] failed to get T&C html: %s", e);
                showErrorDialog();
            }
        });
    }

    /**
     * {@inheritDoc}
     * While T&C are not accepted, leaving the page triggers the reject operations.
     */
    @Override
    public void onBackPressed(){
        if (storage.getTcStatus() == TcStatus.ACCEPTED) {
            super.onBackPressed();
        } else if(webView.canGoBack()){
            webView.goBack();
        } else {
            rejectClicked();
        }
    }
}
