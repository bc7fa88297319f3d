package net.quaritor.mobicontrol.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.modalactivity.ModalActivity;

/**
 * Base activity class for showing a policy message box dialog to the user.
 */
public abstract class PolicyDialogActivity extends ModalActivity {
    /**
     * The only dialog id built here. Any other id goes to the superclass.
     */
    private static final int DIALOG = 0;
    @Inject
    private LogDispatcher logger;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The logger field is null until injected, and the next line uses it.
        BaseApplication.getInjector().injectMembers(this);
        getLogger().debug("[*] onCreate");
        setContentView(Layout.dialog_activity);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The dialog is shown here rather than in onCreate, so a subclass's onCreate has fully run
        // before setTextMessages reads its fields.
        showDialog(DIALOG);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        return (id == DIALOG) ? createDialog() : super.onCreateDialog(id);
    }

    /**
     * Text is set before the handlers are attached. The framework builds this once for the DIALOG
     * id.
     */
    private MessageBoxDialog createDialog() {
        final MessageBoxDialog messageBoxDialog = MessageBoxDialog.create(this);
        setTextMessages(messageBoxDialog);
        setMessageBoxHandler(messageBoxDialog);
        return messageBoxDialog;
    }

    /**
     * Sets the message box handler.
     */
    protected void setMessageBoxHandler(final MessageBoxDialog messageBoxDialog) {
        // Both dismissing and cancelling end the activity, so closing the dialog by any route
        // closes the activity too.
        messageBoxDialog.setOnDismissListener(new InternalOnDismissListener());
        messageBoxDialog.setOnCancelListener(new InternalOnCancelListener());
        messageBoxDialog.setOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onMessageBoxOkPressed();
            }
        });
    }

    /**
     * Override to set any necessary text messages.
     *
     * @param messageBoxDialog The dialog to set the text messages on.
     */
    protected abstract void setTextMessages(MessageBoxDialog messageBoxDialog);

    /**
     * Called when the OK button of the message box dialog is pressed.
     */
    protected abstract void onMessageBoxOkPressed();

    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * A cancel also dismisses the dialog, which fires onDismiss. One cancel can therefore run this
     * twice.
     */
    final void closeDialogAndActivity(final DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Closes the dialog and the activity when the dialog is dismissed.
     */
    private final class InternalOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialogInterface) {
            closeDialogAndActivity(dialogInterface);
        }
    }

    /**
     * Closes the dialog and the activity when the dialog is cancelled.
     */
    private final class InternalOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(final DialogInterface dialogInterface) {
            closeDialogAndActivity(dialogInterface);
        }
    }
}
