/*
 * Extends the DevicePolicyManager-backed base manager with the extra MdmPasswordPolicy fields:
 * minimum symbol count, password history length, and password expiration counted in days. Reading
 * and applying both run the base steps first, then the extra DevicePolicyManager calls, converting
 * days to milliseconds and back. createDefaultPolicy returns an MdmPasswordPolicy, and the casts
 * in getActivePolicy and doApplyPolicy depend on that.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class EnterpriseMdmPolicyManager extends BasePasswordPolicyManager {

    /**
     * Milliseconds per day: 1000 * 60 * 60 * 24 = 86,400,000. It is a long, so multiplying it by
     * an int age is done in long arithmetic and cannot overflow int.
     */
    private static final long PASSWORD_AGE_MULTIPLIER = 1000L * 60 * 60 * 24;

    @Inject
    public EnterpriseMdmPolicyManager(final DevicePolicyManager devicePolicyManager,
                                      @Admin final ComponentName admin,
                                      final PasswordQualityManager passwordQualityManager,
                                      final MessageBus messageBus,
                                      final LogDispatcher logger) {
        super(devicePolicyManager, admin, passwordQualityManager, messageBus);
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        // The cast holds because super.getActivePolicy starts from createDefaultPolicy, which here
        // returns an MdmPasswordPolicy.
        final MdmPasswordPolicy policy = (MdmPasswordPolicy) super.getActivePolicy();

        try {
            final DevicePolicyManager devicePolicyManager = getDevicePolicyManager();
            policy.setMinimumNonAlphanumericNumber(devicePolicyManager.getPasswordMinimumSymbols(getAdmin()));
            // Integer division truncates, so a timeout of 129,600,000 ms (1.5 days) reads back as
            // 1 day.
            policy.setMaximumPasswordAge((int)(devicePolicyManager.getPasswordExpirationTimeout(getAdmin())/PASSWORD_AGE_MULTIPLIER));
            policy.setUniquePasswordsBeforeReuse(devicePolicyManager.getPasswordHistoryLength(getAdmin()));

            return policy;
        } catch (RuntimeException ex) {
            throw new PasswordPolicyException("Failed to get active policy", ex);
        }
    }

    @Override
    protected void doApplyPolicy(final PasswordPolicy policy) throws PasswordPolicyException {
        super.doApplyPolicy(policy);
        try {
            // A ClassCastException for a policy that is not an MdmPasswordPolicy is a
            // RuntimeException and is wrapped below. By that point super has already written the
            // base fields.
            final MdmPasswordPolicy mdmPolicy = (MdmPasswordPolicy) policy;
            getDevicePolicyManager().setPasswordMinimumSymbols(getAdmin(), mdmPolicy.getMinimumNonAlphanumericNumber());
            getDevicePolicyManager().setPasswordHistoryLength(getAdmin(), mdmPolicy.getUniquePasswordsBeforeReuse());
            final long currentPasswordTimeout = getDevicePolicyManager().getPasswordExpirationTimeout(getAdmin());
            final long newPasswordTimeout = mdmPolicy.getMaximumPasswordAge() * PASSWORD_AGE_MULTIPLIER;
            // The timeout is written only when it differs from the current one. For example, an
            // age of 30 gives 2,592,000,000 ms and is written only if the device holds a different
            // value.
            if (currentPasswordTimeout != newPasswordTimeout) {
                getDevicePolicyManager().setPasswordExpirationTimeout(getAdmin(), newPasswordTimeout);
            }
        } catch (RuntimeException ex) {
            throw new PasswordPolicyException("Failed to apply password policy: ", ex);
        }
    }

    @Override
    public MdmPasswordPolicy createDefaultPolicy() {
        return new MdmPasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
