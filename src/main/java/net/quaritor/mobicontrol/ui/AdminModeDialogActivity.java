/*
 * Shows the admin-mode dialog named by the "dialog_type" extra of the starting intent or a later
 * one: a password prompt, an indeterminate progress dialog, or none. dispatchDialog closes
 * whatever dialog is tracked, records the progress message and asks for the requested dialog,
 * which onCreateDialog builds. activeDialogId is the state these steps and the button handlers
 * share. A valid password sends an admin-mode "start" message on the bus; a wrong one shows a
 * toast and finishes the activity.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class AdminModeDialogActivity extends Activity {
    /**
     * Dialog ids handed to showDialog; 0 is left free to mean that no dialog is tracked in
     * activeDialogId.
     */
    private static final int DLG_ADMIN_MODE_PASSWORD = 1;
    private static final int DLG_ADMIN_MODE_PROGRESS = 2;

    /**
     * Id of the dialog taken as shown, or 0 when none. It is set when a dialog is requested and
     * cleared when a dialog closes.
     */
    private int activeDialogId;
    /**
     * String resource used as the progress dialog text; it is read when that dialog is built.
     */
    private int lastMessageResource;

    @Inject
    LogDispatcher logger;

    @Inject
    ToastNotifier toastManager;

    @Inject
    AdminModeDirector adminModeDirector;

    @Inject
    MessageBus messageBus;

    private void dispatchDialog(final Intent data) {
        // A new request replaces the dialog currently tracked, so at most one dialog is tracked at
        // a time.
        if (activeDialogId != 0) {
            closeActiveDialog();
        }

        // A missing type defaults to 3, which closes any dialog and finishes; e.g. an intent with
        // no extras ends the activity at once.
        final int dlgType = data.getIntExtra("dialog_type", 3);
        logger.debugf("[AdminModeDialogActivity][dispatchDialog] Active dialog: %d, requested dialog: %d",
                activeDialogId, dlgType);

        // Falls back to an empty message when the intent carries no progress text.
        lastMessageResource = data.getIntExtra("progress_message", StringResourceIds.messagebox_empty);
        logger.debugf("[AdminModeDialogActivity][dispatchDialog] Dialog type: %d", dlgType);

        switch (dlgType) {
        case 1:
            activeDialogId = DLG_ADMIN_MODE_PASSWORD;
            showDialog(DLG_ADMIN_MODE_PASSWORD);
            break;
        case 2:
            activeDialogId = DLG_ADMIN_MODE_PROGRESS;
            showDialog(DLG_ADMIN_MODE_PROGRESS);
            break;
        case 3:
            closeActiveDialog();
            finish();
            break;
        // Any type other than 1, 2 or 3 is logged, and the activity finishes without showing a
        // dialog.
        default:
            logger.warningf("[AdminModeDialogActivity][dispatchDialog] Unknown dialog type: %d", dlgType);
            finish();
        }
    }

    private void closeActiveDialog() {
        // Dismisses only when a dialog is tracked, then clears the id so that a second call does
        // nothing.
        if (activeDialogId != 0) {
            dismissDialog(activeDialogId);
            activeDialogId = 0;
        }
    }

    /**
     * Used by the dialog buttons: clears the tracked id, then dismisses the given dialog directly
     * rather than by its id.
     */
    final void closeDialog(final DialogInterface di) {
        logger.debugf("[AdminModeDialogActivity][closeDialog] Closing dialog %d", activeDialogId);
       activeDialogId = 0;
       di.dismiss();
    }

    private Dialog createAdminModePasswordDialog() {
        logger.debug("[AdminModeDialogActivity][createAdminModePasswordDialog] Creating password dialog");

        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(Layout.kiosk_administrator_password_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringResourceIds.lockdown_password_dlg_title);
        builder.setView(view);
        // The dialog cannot be canceled, so it closes only through OK or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(StringResourceIds.messagebox_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Reads the field from the view that was inflated and captured when the dialog was
                // built.
                EditText editText = (EditText) view.findViewById(Id.password);
                String password = editText.getText().toString();

                if (adminModeDirector.isAdminPasswordValid(password)) {
                    logger.debug("[AdminModeDialogActivity][onClick] Requesting policy rollback");
                    messageBus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.ADMIN_MODE", "start"));
                    // A valid password closes the dialog but leaves the activity open.
                    closeDialog(dialog);
                } else {
                    logger.debug("[AdminModeDialogActivity][onClick] Invalid admin password");
                    toastManager.showShort(StringResourceIds.lockdown_invalid_password);
                    closeDialog(dialog);
                    finish();
                }
            }
        });

        builder.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel closes the dialog without finishing the activity or sending any message.
                closeDialog(dialog);
            }
        });

        return builder.create();
    }

    private Dialog createAdminModeProgressDialog() {
        logger.debug("[AdminModeDialogActivity][createAdminModeProgressDialog] Creating progress dialog");

        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Uses the resource recorded by the dispatchDialog call that came before this dialog was
        // built.
        progressDialog.setMessage(getString(lastMessageResource));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.getInjector().injectMembers(this);
        dispatchDialog(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logger.debugf("[AdminModeDialogActivity][onNewIntent] Got new intent %s", intent);
        dispatchDialog(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Records the id here as well, since Android calls this when a dialog with that id is
        // shown for the first time.
        activeDialogId = id;

        final Dialog dialog;
        switch (id) {
            case DLG_ADMIN_MODE_PASSWORD:
                dialog = createAdminModePasswordDialog();
                break;
            case DLG_ADMIN_MODE_PROGRESS:
                dialog = createAdminModeProgressDialog();
                break;
            default:
                // Ids other than the two above go to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }
}
