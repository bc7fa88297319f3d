/*
 * Remembers failed device password attempts and reports them once a correct password is entered.
 * On each failure, the system's current failed-attempt count is stored in the private "password"
 * preferences. On success, that count is read and the preferences are cleared. When the count was
 * positive, a runnable posted to the injected Handler shows a modal message box with the count.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.dialog.MessageBoxParams;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;

/**
 * Records failed password attempts and notifies the user about them after the next
 * successful password entry.
 */
@Singleton
public class FailedPasswordService {
    private final Context context;
    private final Handler handler;
    private final LogDispatcher logger;
    /**
     * Field-injected after construction; used only when the posted dialog runnable runs.
     */
    @Inject
    private ModalActivityManager modalActivityManager;

    @Inject
    public FailedPasswordService(Context context, Handler handler, LogDispatcher logger) {
        this.context = context;
        this.handler = handler;
        this.logger = logger;
    }

    public void onPasswordFailure() {
        logger.warning("[FailedPasswordService][onPasswordFailure] Invalid password entered");
        SharedPreferences.Editor editor = context.getSharedPreferences("password", Context.MODE_PRIVATE).edit();
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Stores the count DevicePolicyManager reports instead of keeping a tally, so each failure
        // overwrites the previous value.
        editor.putInt("failed_attempts", policyManager.getCurrentFailedPasswordAttempts());
        editor.commit();
    }

    public void onPasswordSuccess() {
        logger.debug("[FailedPasswordService][onPasswordFailure] Correct password entered");
        SharedPreferences preferences = context.getSharedPreferences("password", Context.MODE_PRIVATE);
        // Defaults to 0 when no failure was recorded, which skips the notification.
        int failedAttempts = preferences.getInt("failed_attempts", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the "password" preferences file, so the next success reports nothing
        // unless new failures occur.
        editor.clear();
        editor.commit();

        if(failedAttempts > 0) {
            logger.warning("[FailedPasswordService][onPasswordFailure] Notifying about invalid attempts");
            // The dialog is built and shown later on the handler's thread, not inside this call.
            handler.post(createFailedPasswordDialog(failedAttempts));
        }
    }

    private Runnable createFailedPasswordDialog(final int failedAttempts) {
        return new Runnable() {
            @Override
            public void run() {
                final String message = context.getString(R.string.failed_password_attempts, failedAttempts);
                modalActivityManager.showModalActivity(context, new MessageBoxParams().withMessage(message).createIntent(context));
            }
        };
    }
}
