/*
 * Applies and reads the Mdm password policy through the enterprise PasswordPolicy service, layered
 * on the base DevicePolicyManager handling. Both overrides run the base step first, then handle
 * the non-alphanumeric minimum, expiry and password history for the admin component, and wrap
 * runtime failures in PasswordPolicyException. MdmV4PasswordPolicyManager extends this class and
 * adds sequence and visibility rules after these steps.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Reads/Applies Mdm password policy through the enterprise password policy
 */
public class MdmV21PasswordPolicyManager extends BasePasswordPolicyManager {
    /**
     * Expiry written instead when the service rejects the requested age with
     * IllegalArgumentException.
     */
    private static final int MAX_PASSWORD_AGE = 24;

    /**
     * Fully qualified to keep it apart from this package's own PasswordPolicy type.
     */
    private final android.app.enterprise.PasswordPolicy passwordPolicy;

    @Inject
    public MdmV21PasswordPolicyManager(@NotNull final DevicePolicyManager devicePolicyManager,
                                       @Admin @NotNull final ComponentName admin,
                                       @NotNull final android.app.enterprise.PasswordPolicy passwordPolicy,
                                       @NotNull final PasswordQualityManager passwordQualityManager,
                                       @NotNull final MessageBus messageBus) {
        super(devicePolicyManager, admin, passwordQualityManager, messageBus);
        this.passwordPolicy = passwordPolicy;
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        // Base values are read first; the cast sits outside the try, so a ClassCastException
        // passes unwrapped.
        final MdmPasswordPolicy policy = (MdmPasswordPolicy) super.getActivePolicy();

        try {
            policy.setMinimumNonAlphanumericNumber(passwordPolicy.getMinPasswordComplexChars(getAdmin()));

            policy.setMaximumPasswordAge(passwordPolicy.getPasswordExpires(getAdmin()));

            policy.setUniquePasswordsBeforeReuse(passwordPolicy.getPasswordHistory(getAdmin()));
        } catch (final RuntimeException e) {
            throw new PasswordPolicyException("Failed to get active password policy", e);
        }

        return policy;
    }

    @Override
    protected void doApplyPolicy(final PasswordPolicy policy) throws PasswordPolicyException {
        super.doApplyPolicy(policy);

        try {
            final MdmPasswordPolicy mdmPasswordPolicy = (MdmPasswordPolicy) policy;

            passwordPolicy.setMinPasswordComplexChars(getAdmin(), mdmPasswordPolicy.getMinimumNonAlphanumericNumber());

            // The service is written only when the stored expiry differs: device 0 and policy 60
            // triggers a write of 60, and if that is rejected, a write of 24.
            final int passwordExpires = passwordPolicy
                    .getPasswordExpires(getAdmin());
            // Narrowing the long age to int keeps its low 32 bits.
            final int maxPasswordAge = (int) mdmPasswordPolicy.getMaximumPasswordAge();
            if (passwordExpires != maxPasswordAge) {
                try {
                    passwordPolicy.setPasswordExpires(getAdmin(), maxPasswordAge);
                } catch (IllegalArgumentException e) {
                    // In-case the calculated value is not within limit provide default value (MAX)
                    passwordPolicy.setPasswordExpires(getAdmin(), MAX_PASSWORD_AGE);
                }
            }

            passwordPolicy.setPasswordHistory(getAdmin(), mdmPasswordPolicy.getUniquePasswordsBeforeReuse());
        } catch (final RuntimeException e) {
            // The cause is kept; this also covers a failed fallback expiry call and a failed cast.
            throw new PasswordPolicyException("Failed to apply password policy", e);
        }
    }

    @Override
    public MdmPasswordPolicy createDefaultPolicy() {
        return new MdmPasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
