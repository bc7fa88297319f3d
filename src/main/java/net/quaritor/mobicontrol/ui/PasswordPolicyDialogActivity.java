/*
 * Shows the password policy message box and, on OK, opens the system screen for setting a new
 * password. The title comes from the status extra of the launching intent, and the body joins a
 * fixed prompt with the active policy's warning text; both are read when the base class builds the
 * dialog. The activity finishes itself at creation when the active policy has no quality set or
 * cannot be read, and it asks the base class to finish it on pause.
 */
package net.quaritor.mobicontrol.ui;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.auth.DefaultPasswordQuality;
import net.quaritor.mobicontrol.auth.PasswordPolicy;
import net.quaritor.mobicontrol.auth.PasswordPolicyException;
import net.quaritor.mobicontrol.auth.PasswordPolicyProcessor;
import net.quaritor.mobicontrol.auth.PasswordQuality;
import net.quaritor.mobicontrol.common.StringResourceIds;

public class PasswordPolicyDialogActivity extends PolicyDialogActivity {
    /**
     * Status codes read from the PASSWORD_STATUS extra to pick the dialog title; a missing key
     * reads as 0, the same as PASSWORD_AGE_OK.
     */
    public static final int PASSWORD_AGE_OK = 0;
    public static final int PASSWORD_EXPIRING = 1;
    public static final int PASSWORD_EXPIRED = 2;
    public static final int PASSWORD_ADMIN_PROMPT_CHANGE = 3;
    public static final String PASSWORD_STATUS = "password_status";
    @Inject
    private PasswordPolicyProcessor passwordPolicyProcessor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInjector().injectMembers(this);

        // Starts as UNSPECIFIED so that a failed policy lookup reaches the finish below, the same
        // as a policy with no quality requirement.
        PasswordQuality currentQuality = DefaultPasswordQuality.UNSPECIFIED;
        try {
            currentQuality = passwordPolicyProcessor.getActivePolicy().getPasswordQuality();
        } catch (final PasswordPolicyException e) {
            getLogger().warningWithCause("[PasswordPolicyDialogActivity][onCreate] "
                    + "Unable to get password policy", e);
        }

        if (currentQuality == DefaultPasswordQuality.UNSPECIFIED) {
            finish();
        }
    }

    @Override
    protected boolean doFinishOnPause() {
        return true;
    }

    @Override
    protected void setTextMessages(final MessageBoxDialog messageBoxDialog) {
        setTitle(messageBoxDialog);
        messageBoxDialog.setMessage(this.getString(StringResourceIds.str_passwordpolicydialog_content) +
                getAuthenticationPolicy());
    }

    private void setTitle(final MessageBoxDialog messageBoxDialog) {
        String title = "";
        // Unknown status values leave the title empty rather than failing.
        switch (getIntent().getExtras().getInt(PASSWORD_STATUS)) {
            case PASSWORD_AGE_OK:
                title = this.getString(StringResourceIds.str_passwordpolicydialog_title);
                break;
            case PASSWORD_EXPIRING:
                title = this.getString(StringResourceIds.str_passwordexpiringdialog_title);
                break;
            case PASSWORD_EXPIRED:
                title = this.getString(StringResourceIds.str_passwordexpireddialog_title);
                break;
            case PASSWORD_ADMIN_PROMPT_CHANGE:
                title = this.getString(StringResourceIds.str_passwordchangedialog_title);
                break;
            default:
                break;
        }
        messageBoxDialog.setTitle(title);
    }

    @Override
    protected void onMessageBoxOkPressed() {
        // Ignores OK once the activity has begun finishing. The flags reuse an existing password
        // screen and clear any activities above it, rather than stacking a second one.
        if (!isFinishing()) {
            final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private String getAuthenticationPolicy() {
        // Returns an empty string when the policy cannot be read, so the message then shows only
        // the fixed prompt.
        String sPolicy = "";
        try {
            final PasswordPolicy policy = passwordPolicyProcessor.getActivePolicy();
            getLogger().debugf("[PasswordPolicyDialogActivity][getAuthenticationPolicy] current policy [%s]",
                    policy.getPasswordQuality());
            sPolicy = policy.getWarningText(this);
        } catch (final PasswordPolicyException e) {
            getLogger().warningWithCause("[PasswordPolicyDialogActivity][getAuthenticationPolicy] "
                    + "Failed to get password policy", e);
        }
        getLogger().debugf("[PasswordPolicyDialogActivity][getAuthenticationPolicy] sPolicy [%s]", sPolicy);
        return sPolicy;
    }
}
