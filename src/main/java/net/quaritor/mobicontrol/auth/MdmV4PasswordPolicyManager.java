/*
 * Extends the V21 manager with the enterprise sequence-length, change-length and visibility
 * options. Applying runs the whole V21 chain before writing these values, and reading adds them to
 * the policy that the V21 read returns. One visibility flag in the policy drives both password and
 * screen-lock pattern visibility.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Reads/Applies MDM specific password policy
 */
public class MdmV4PasswordPolicyManager extends MdmV21PasswordPolicyManager {

    /**
     * Kept here because the parent's field holding the same object is private; both refer to the
     * instance passed to the constructor.
     */
    private final android.app.enterprise.PasswordPolicy passwordPolicy;

    @Inject
    public MdmV4PasswordPolicyManager(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin, final android.app.enterprise.PasswordPolicy passwordPolicy, final
                                      PasswordQualityManager passwordQualityManager, MessageBus messageBus) {
        super(devicePolicyManager, admin, passwordPolicy, passwordQualityManager, messageBus);
        this.passwordPolicy = passwordPolicy;
    }

    @Override
    protected void doApplyPolicy(final PasswordPolicy policy) throws PasswordPolicyException {
        // Parent settings go first, so a failure there stops the apply before any sequence rule is
        // written.
        super.doApplyPolicy(policy);

        try {
            final MdmPasswordPolicy mdmPasswordPolicy = (MdmPasswordPolicy) policy;

            passwordPolicy.setMaximumCharacterSequenceLength(mdmPasswordPolicy.getMaximumCharSequenceLength());
            passwordPolicy.setMaximumNumericSequenceLength(mdmPasswordPolicy.getMaximumNumericSequenceLength());
            passwordPolicy.setMinimumCharacterChangeLength(mdmPasswordPolicy.getMinimumChangeLength());
            passwordPolicy.setPasswordVisibilityEnabled(mdmPasswordPolicy.isPasswordVisibilityEnabled());
            // The same flag also sets pattern visibility, so the two cannot be set apart through
            // this policy.
            passwordPolicy.setScreenLockPatternVisibilityEnabled(mdmPasswordPolicy.isPasswordVisibilityEnabled());
        } catch (final RuntimeException e) {
            throw new PasswordPolicyException("Failed to apply password policy", e);
        }
    }

    @Override
    public MdmPasswordPolicy getActivePolicy() throws PasswordPolicyException {
        final MdmPasswordPolicy policy = (MdmPasswordPolicy) super.getActivePolicy();

        try {
            policy.setMaximumCharSequenceLength(passwordPolicy.getMaximumCharacterSequenceLength());
            policy.setMaximumNumericSequenceLength(passwordPolicy.getMaximumNumericSequenceLength());
            policy.setMinimumChangeLength(passwordPolicy.getMinimumCharacterChangeLength());
            // Reads as enabled if either visibility is on, matching the single flag written on
            // apply.
            policy.setPasswordVisibilityEnabled(passwordPolicy.isPasswordVisibilityEnabled() || passwordPolicy.isScreenLockPatternVisibilityEnabled());
        } catch (final RuntimeException e) {
            throw new PasswordPolicyException("Failed to get active password policy", e);
        }

        return policy;
    }
}
