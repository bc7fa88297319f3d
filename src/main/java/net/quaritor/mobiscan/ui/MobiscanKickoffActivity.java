/*
 * Kickoff screen for a MobiScan session that binds the injected KickoffController to itself with
 * the "session_id" extra and lets the controller drive configuration through the DecryptView
 * callbacks. applyConfiguration starts the controller for an active session or else asks it to
 * check decryption. Decryption answers through requestPassword (show the password dialog),
 * decryptionDone (apply again) or decryptionFailed (relaunch this activity). Back navigation and
 * rescans follow the session's ScanMode: NONE just closes the screen, another mode reopens that
 * mode's scanner action, and no mode returns to EnrollmentActivity.
 */
package net.quaritor.mobiscan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivity;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivityController;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.ui.controller.DecryptView;
import net.quaritor.mobiscan.ui.controller.KickoffController;

public class MobiscanKickoffActivity extends KickoffActivity implements DecryptView  {

    /**
     * Ids for the showDialog/onCreateDialog mechanism used below.
     */
    private static final int DLG_PASSWORD = 10;
    private static final int DLG_CONFIRM_RESCAN = 11;

    @Inject
    LogDispatcher logger;

    @Inject
    private ToastNotifier toastManager;
    @Inject
    KickoffController controller;

    /**
     * The Optional must be present: get() on an absent Guava Optional throws
     * IllegalStateException, so callers check isPresent first.
     */
    private static Intent createScannerIntentByMode(Optional<ScanMode> currentSessionMode) {
        return new Intent(currentSessionMode.get().getAction());
    }


    @Override
    protected KickoffActivityController getController() {
        return this.controller;
    }


    /**
     * Back goes through restartScanning, so its result depends on the session's scan mode.
     */
    @Override
    public void doBackPressed() {
        restartScanning();
    }

    @Override
    protected void goToTransition(String action) {
        // TransitionActivity receives the action string under the "action" extra.
        Intent intent = new Intent(this, TransitionActivity.class);
        Bundle extras = new Bundle();
        extras.putString("action", action);
        intent.putExtras(extras);
        this.logger.debug("The retrieved action to perform is - " + action);
        startActivity(intent);
    }

    @Override
    public Intent getBackIntent() {

        Intent backIntent;
        // Mode NONE finishes this screen and returns an empty Intent. Any other present mode
        // returns a target-less Intent carrying the mode's action under "action". An absent mode
        // returns an EnrollmentActivity Intent with CLEAR_TOP and NEW_TASK.
        Optional<ScanMode> currentSessionMode = this.controller.getCurrentMode();

        if ((currentSessionMode.isPresent()) && (currentSessionMode.get()== ScanMode.NONE)){
            finish();
            backIntent = new Intent();
        }
        else  if (currentSessionMode.isPresent()) {
            backIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("action", currentSessionMode.get().getAction());
            backIntent.putExtras(extras);
        }else{
            backIntent = new Intent(getContext(), EnrollmentActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return backIntent;
    }

    @Override
    public void requestPassword() {
        showDialog(DLG_PASSWORD);
    }

    @Override
    public void decryptionDone() {
        applyConfiguration();
    }

    @Override
    public void decryptionFailed() {
        // Toasts are enabled only around this one message and disabled again afterwards.
        this.toastManager.enable();
        this.toastManager.showLong(UiResourceIds.str_failure_decryption_wrong_pass);
        this.toastManager.disable();
        // Relaunches this activity with its own intent plus "apply-configuration" set to true.
        getIntent().putExtra("apply-configuration", true);
        startActivity(getIntent());
    }

    @Override
    public void restartScanning() {
        Intent scannerIntent;

        // For example, mode NONE only finishes, a present mode reopens its scanner through the
        // mode's action, and an absent mode opens EnrollmentActivity; the last two clear the stack
        // above the target and start in a new task.
        Optional<ScanMode> currentSessionMode = this.controller.getCurrentMode();

        if ((currentSessionMode.isPresent()) && (currentSessionMode.get()== ScanMode.NONE)){
            finish();
        }
        else {
            if (currentSessionMode.isPresent()) {
                scannerIntent = createScannerIntentByMode(currentSessionMode);
            }else{
                scannerIntent = new Intent(getContext(), EnrollmentActivity.class);
            }
            scannerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            scannerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(scannerIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Injection and attachView run before super.onCreate, so the controller returned by
        // getController is already bound to this view and session when the base class starts.
        BaseApplication.getInjector().injectMembers(this);

        this.controller.attachView(this, getIntent().getStringExtra("session_id"));

        super.onCreate(savedInstanceState);

        updateOrientation();
    }

    @Override
    protected void onResume() {
        // Attaches again on every resume, before the base onResume runs, so the controller points
        // at this instance each time it comes to the front.
        this.controller.attachView(this,getIntent().getStringExtra("session_id"));
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id)
        {
            // Ids handled here build their own dialogs; all others fall back to the base class.
            case DLG_PASSWORD:
                dialog = createPasswordDialog();
                break;
            case DLG_CONFIRM_RESCAN:
                dialog = createRescanDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void applyConfiguration()
    {
        // An active session starts configuration directly; otherwise the controller checks
        // decryption first, which may lead to requestPassword or decryptionDone.
        if (controller.isSessionActive()) {
            controller.start();
        }
        else{
            controller.checkDecryption();
        }
    }

    /**
     * Yes restarts scanning through doBackPressed, resets the controller and finishes; No and
     * cancel only dismiss, leaving the kickoff screen as it was.
     */
    protected Dialog createRescanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(UiResourceIds.cancel_dlg_title);
        builder.setMessage(UiResourceIds.cancel_dlg_text);
        builder.setPositiveButton(UiResourceIds.dlg_yes_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                logger.debug("[KickoffActivity][onClick] Positive click");
                MobiscanKickoffActivity.this.doBackPressed();
                MobiscanKickoffActivity.this.getController().reset();
                MobiscanKickoffActivity.this.finish();
            }
        });
        builder.setNegativeButton(UiResourceIds.dlg_no_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                logger.debug("[KickoffActivity][onClick] Negative click");
                di.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                logger.debug("[KickoffActivity][onCancel]");
                di.dismiss();
            }
        });

        return (builder.create());
    }

    /**
     * Builds the password prompt; the OK button hands the EditText to KickoffDialogListener.
     */
    private Dialog createPasswordDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, Layouts.aes_password_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(getString(UiResourceIds.pwd_dlg_title));
        final EditText text = (EditText) dialogView
                .findViewById(Ids.password);
        CompoundButton visible = ((CompoundButton)dialogView.findViewById(Ids.visible_password));
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection is saved before the input type changes and restored after, so the
                // cursor stays where it was when the password is shown or hidden.
                int start = text.getSelectionStart();
                int end = text.getSelectionEnd();

                if(isChecked)
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                else
                    text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                text.setSelection(start, end);

            }
        });

        builder.setPositiveButton(getString(UiResourceIds.pwd_dlg_ok_button),
                new KickoffDialogListener(this, text));
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back inside the password dialog asks whether to abandon and rescan; returning
                // false leaves the key event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    showDialog(DLG_CONFIRM_RESCAN);
                }
                return false;
            }
        });

        return builder.create();
    }

    private void updateOrientation() {
        // The orientation extra is not applied on Honeywell 7800 devices
        if(!(DeviceInfo.getModel().contains("7800") &&
                DeviceInfo.getManufacturer().contains("Honeywell"))){
            // -1 is the default for a missing extra, so without "DEVICE_ORIENTATION" no
            // orientation is requested.
            int orientation = getIntent().getIntExtra("DEVICE_ORIENTATION", -1);
            if(orientation != -1) {
                setRequestedOrientation(orientation);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
