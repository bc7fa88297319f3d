/*
 * Password policy manager that reads the active policy from DevicePolicyManager for the admin
 * component. It reads quality, the wipe threshold after failed attempts, maximum time to lock and
 * minimum length. Quality arrives as a system int and is converted by the PasswordQualityManager.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class GenericPasswordPolicyManager extends BasePasswordPolicyManager {

    @Inject
    public GenericPasswordPolicyManager(final DevicePolicyManager manager,
            @Admin final ComponentName admin, final PasswordQualityManager qualityManager, final MessageBus messageBus) {
        super(manager, admin, qualityManager, messageBus);
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        // Starts from createDefaultPolicy, so any field not read below keeps that default's value.
        PasswordPolicy policy = createDefaultPolicy();
        try {
            policy.setPasswordQuality(
                    getPasswordQualityManager().fromSystem(
                            getDevicePolicyManager().getPasswordQuality(getAdmin())));
            policy.setMaximumFailedPasswordsForWipe(getDevicePolicyManager()
                    .getMaximumFailedPasswordsForWipe(getAdmin()));
            policy.setMaximumTimeToLock(getDevicePolicyManager()
                    .getMaximumTimeToLock(getAdmin()));
            policy.setPasswordMinimumLength(getDevicePolicyManager()
                    .getPasswordMinimumLength(getAdmin()));
        } catch (RuntimeException e) {
            // A RuntimeException from any system call aborts the read and is wrapped, so no partly
            // filled policy is returned.
            throw new PasswordPolicyException("Failed to get active password policy", e);
        }
        return policy;
    }

    @Override
    public PasswordPolicy createDefaultPolicy() {
        return new PasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
