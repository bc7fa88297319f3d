/*
 * Password policy manager that applies and reads extra settings through DevicePolicyManager for
 * the admin component, beyond what BasePasswordPolicyManager handles. These are letter, digit,
 * lowercase and uppercase minimums, password history length and an expiration timeout. Maximum
 * password age is kept in days in PasswordPolicy and in milliseconds on the system side. Runtime
 * exceptions from those calls are rethrown as PasswordPolicyException.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class Generic30PasswordPolicyManager extends BasePasswordPolicyManager {
    /**
     * Milliseconds per day, 24 * 60 * 60 * 1000 = 86,400,000, computed as a long.
     */
    private static final long PASSWORD_AGE_MULTIPLIER = 24 * 60 * 60 * 1000L;

    @Inject
    public Generic30PasswordPolicyManager(@NotNull DevicePolicyManager manager, @NotNull @Admin ComponentName admin,
                                          @NotNull PasswordQualityManager qualityManager, @NotNull MessageBus messageBus) {
        super(manager, admin, qualityManager, messageBus);
    }

    @Override
    protected void doApplyPolicy(PasswordPolicy policy) throws PasswordPolicyException {
        // The superclass step runs first; if it throws, none of the settings below are applied.
        super.doApplyPolicy(policy);
        try {
            final DevicePolicyManager dpm = getDevicePolicyManager();
            dpm.setPasswordMinimumLetters(getAdmin(), policy.getMinimumLetters());
            dpm.setPasswordMinimumNumeric(getAdmin(), policy.getMinimumNumbers());
            dpm.setPasswordMinimumLowerCase(getAdmin(), policy.getMinimumLowerCase());
            dpm.setPasswordMinimumUpperCase(getAdmin(), policy.getMinimumUpperCase());
            dpm.setPasswordHistoryLength(getAdmin(), policy.getUniquePasswordsBeforeReuse());
            // For example, 30 days becomes 30 * 86,400,000 = 2,592,000,000 ms.
            dpm.setPasswordExpirationTimeout(getAdmin(), policy.getMaximumPasswordAge() * PASSWORD_AGE_MULTIPLIER);
        } catch (RuntimeException e) {
            throw new PasswordPolicyException("Failed to apply password policy", e);
        }
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        // Base fields come from the superclass; only the fields set below are overwritten from the
        // system.
        PasswordPolicy policy = super.getActivePolicy();
        try {
            DevicePolicyManager dpm = getDevicePolicyManager();
            policy.setMinimumUpperCase(dpm.getPasswordMinimumUpperCase(getAdmin()));
            policy.setMinimumLowerCase(dpm.getPasswordMinimumLowerCase(getAdmin()));
            policy.setMinimumLetters(dpm.getPasswordMinimumLetters(getAdmin()));
            policy.setMinimumNumbers(dpm.getPasswordMinimumNumeric(getAdmin()));
            policy.setUniquePasswordsBeforeReuse(dpm.getPasswordHistoryLength(getAdmin()));
            // Integer division truncates, so a 36-hour timeout reads back as 1 day.
            policy.setMaximumPasswordAge(dpm.getPasswordExpirationTimeout(getAdmin()) / PASSWORD_AGE_MULTIPLIER);
        } catch (RuntimeException e) {
            throw new PasswordPolicyException("Failed to get active password policy", e);
        }
        return policy;
    }

    @Override
    public PasswordPolicy createDefaultPolicy() {
        return new PasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
