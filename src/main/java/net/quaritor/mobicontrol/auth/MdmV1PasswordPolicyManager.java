/*
 * Applies and reads the Mdm password policy through EnterpriseDeviceManager, on top of the base
 * DevicePolicyManager handling. Each override calls the base first, then handles the
 * non-alphanumeric minimum, password expiry and history for the admin component. Runtime failures
 * from the enterprise calls are rethrown as PasswordPolicyException, so callers see one checked
 * exception type.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Mdm specific password policy manager, API version 1.
 */
public class MdmV1PasswordPolicyManager extends BasePasswordPolicyManager {
    /**
     * Expiry written instead when the device rejects the requested maximum age with
     * IllegalArgumentException.
     */
    private static final int MAX_PASSWORD_AGE = 24;

    private final EnterpriseDeviceManager enterpriseDeviceManager;

    @Inject
    public MdmV1PasswordPolicyManager(DevicePolicyManager devicePolicyManager, @Admin ComponentName admin,
                                      EnterpriseDeviceManager enterpriseDeviceManager, PasswordQualityManager passwordQualityManager, MessageBus messageBus) {
        super(devicePolicyManager, admin, passwordQualityManager, messageBus);
        Preconditions.checkNotNull(enterpriseDeviceManager, "enterpriseDeviceManager parameter can't be null.");
        this.enterpriseDeviceManager = enterpriseDeviceManager;
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        // The cast sits outside the try, so a ClassCastException here escapes unwrapped rather
        // than as PasswordPolicyException.
        MdmPasswordPolicy policy = (MdmPasswordPolicy) super.getActivePolicy();

        try {
            policy.setMinimumNonAlphanumericNumber(enterpriseDeviceManager.getMinPasswordComplexChars(getAdmin()));
            policy.setMaximumPasswordAge(enterpriseDeviceManager.getPasswordExpires(getAdmin()));
            policy.setUniquePasswordsBeforeReuse(enterpriseDeviceManager.getPasswordHistory(getAdmin()));

        } catch (RuntimeException e) {
            throw new PasswordPolicyException("Failed to get active password policy", e);
        }

        return policy;
    }

    @Override
    protected void doApplyPolicy(PasswordPolicy policy) throws PasswordPolicyException {
        super.doApplyPolicy(policy);

        try {
            final MdmPasswordPolicy mdmPasswordPolicy = (MdmPasswordPolicy) policy;

            enterpriseDeviceManager.setMinPasswordComplexChars(getAdmin(), mdmPasswordPolicy.getMinimumNonAlphanumericNumber());

            // Reading the current expiry first means the setter runs only on a change; with 30 on
            // the device and 30 in the policy, nothing is written.
            final int passwordExpires = enterpriseDeviceManager
                    .getPasswordExpires(getAdmin());
            // The long age is narrowed to int, keeping only its low 32 bits.
            final int maxPasswordAge = (int) mdmPasswordPolicy.getMaximumPasswordAge();
            if (passwordExpires != maxPasswordAge) {
                try {
                    enterpriseDeviceManager.setPasswordExpires(getAdmin(), maxPasswordAge);
                } catch (IllegalArgumentException e) {
                    // In-case the calculated value is not within limit provide default value (MAX)
                    enterpriseDeviceManager.setPasswordExpires(getAdmin(), MAX_PASSWORD_AGE);
                }
            }

            // History is written on every apply, unlike expiry, which is written only when it
            // differs.
            enterpriseDeviceManager.setPasswordHistory(getAdmin(), mdmPasswordPolicy.getUniquePasswordsBeforeReuse());
        } catch (RuntimeException e) {
            // Catches a RuntimeException from any step, including the cast at the top and a
            // rejected fallback expiry call, and wraps it with the cause kept.
            throw new PasswordPolicyException("Failed to apply password policy", e);
        }
    }

    @Override
    public MdmPasswordPolicy createDefaultPolicy() {
        return new MdmPasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
