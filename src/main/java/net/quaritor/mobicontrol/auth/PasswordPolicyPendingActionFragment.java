/*
 * Dialog for a password pending action. Its title comes from the status code in the fragment
 * arguments. Its message is fixed intro text followed by the active policy's warning text. OK
 * opens the system screen for setting a new password. Before building its view, it checks whether
 * it is still needed: for policy status, with a stored quality other than UNSPECIFIED and a
 * sufficient current password, it dismisses itself. The injected fields are filled in onCreate, so
 * they can't be used before that.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.fragment.MessageBoxDialogFragment;

public class PasswordPolicyPendingActionFragment extends MessageBoxDialogFragment {

    /**
     * Bundle key for the status codes that follow; PasswordPolicyNotificationManager sets
     * PASSWORD_AGE_OK.
     */
    public static final String PASSWORD_STATUS = "password_status";
    public static final int PASSWORD_AGE_OK = 0;
    public static final int PASSWORD_EXPIRING = 1;
    public static final int PASSWORD_EXPIRED = 2;
    public static final int PASSWORD_ADMIN_PROMPT_CHANGE = 3;

    @Inject
    private PasswordPolicyProcessor passwordPolicyProcessor;
    @Inject
    private LogDispatcher logger;
    @Inject
    private PasswordPolicyStorage storage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields; this must happen before onCreateView, which reads storage and
        // the processor through shouldDisplayDialog.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view;

        // When the dialog isn't needed, no view is created and the fragment dismisses itself.
        if(shouldDisplayDialog()) {
            view = super.onCreateView(layoutInflater, viewGroup, bundle);
        } else {
            view = null;
            dismiss();
        }

        return view;
    }

    @Override
    protected String getMessage() {
        // If the policy can't be fetched, getAuthenticationPolicy returns an empty string and only
        // the intro text is shown.
        final StringBuffer message = new StringBuffer(getString(StringResourceIds.str_passwordpolicydialog_content));
        message.append(getAuthenticationPolicy());
        return message.toString();
    }

    @Override
    protected String getTitle() {
        String title = "";
        // Bundle.getInt returns 0 for a missing key, which equals PASSWORD_AGE_OK, so a missing
        // status gets the policy title. An unknown code leaves the title empty.
        switch (getArguments().getInt(PasswordPolicyPendingActionFragment.PASSWORD_STATUS)){
            case PASSWORD_EXPIRING:
                title = getString(StringResourceIds.str_passwordexpiringdialog_title);
                break;
            case PASSWORD_EXPIRED:
                title = getString(StringResourceIds.str_passwordexpireddialog_title);
                break;
            case PASSWORD_ADMIN_PROMPT_CHANGE:
                title = getString(StringResourceIds.str_passwordchangedialog_title);
                break;
            case PASSWORD_AGE_OK:
                title = getString(StringResourceIds.str_passwordpolicydialog_title);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected void onMessageBoxOkPressed() {
        // Opens the system new-password screen. With CLEAR_TOP plus SINGLE_TOP, an instance
        // already in the task is brought forward and activities above it are cleared, so no second
        // copy is stacked.
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Helper method to add in password policy to pending action dialog box
     *
     * @return policy items
     */
    private String getAuthenticationPolicy () {
        // Stays empty when the policy lookup throws, so the message falls back to its intro text.
        String sPolicy = "";
        try {
            final PasswordPolicy policy = passwordPolicyProcessor.getActivePolicy();

            logger.debugf("[PasswordPolicyPendingActionFragment][getAuthenticationPolicy] current policy [%s]", policy.getPasswordQuality());
            // The warning text is built from the activity's resources, so it follows the current
            // locale.
            sPolicy = policy.getWarningText(getActivity());
            logger.debugf("[PasswordPolicyPendingActionFragment][getAuthenticationPolicy] sPolicy [%s]", sPolicy);
        } catch (PasswordPolicyException e) {
            logger.warningWithCause("[PasswordPolicyPendingActionFragment][getAuthenticationPolicy] Failed to get password policy", e);
        }

        return sPolicy;
    }

    /**
     * The dialog is hidden only when the status is PASSWORD_AGE_OK, the stored quality isn't
     * UNSPECIFIED and the password is sufficient. For example, status 2 (expired) always shows.
     * The && stops early, so the processor is queried only when the first two conditions hold. The
     * quality comes from storage, while the message text uses the processor's active policy.
     */
    private boolean shouldDisplayDialog() {
        final int passwordStatus = getArguments().getInt(PASSWORD_STATUS, PASSWORD_AGE_OK);
        final boolean isPasswordPolicy = passwordStatus == PASSWORD_AGE_OK;
        final PasswordPolicy policy = storage.read();
        try {
            final boolean isPasswordNeeded = policy.getPasswordQuality() != DefaultPasswordQuality.UNSPECIFIED;
            return !(isPasswordNeeded && isPasswordPolicy && passwordPolicyProcessor.isActivePasswordSufficient());
        } catch (PasswordPolicyException e) {
            logger.errorWithCause("[PasswordPolicyPendingActionFragment][shouldDisplayDialog] Failed to check password policy", e);
            // A failed check hides the dialog rather than showing it.
            return false;
        }
    }
}
