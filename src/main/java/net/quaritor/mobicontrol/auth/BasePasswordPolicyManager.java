/*
 * Reads and writes the device admin password policy through DevicePolicyManager for a single admin
 * component. PasswordQualityManager converts between PasswordPolicy objects and system quality
 * values. applyPolicy writes the quality, wipe threshold, lock timeout and minimum length via
 * doApplyPolicy, then sends a password-policy-applied message on the bus. resetPassword takes a
 * snapshot of the active policy, applies the default policy, resets the password under those
 * default rules, and re-applies the snapshot in a finally block, with 100 ms pauses between the
 * steps.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Base password policy manager implementation.
 */
@Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"))
public abstract class BasePasswordPolicyManager implements PasswordPolicyManager {

    private final DevicePolicyManager devicePolicyManager;
    private final PasswordQualityManager passwordQualityManager;
    private final MessageBus messageBus;
    private final ComponentName admin;

    @Inject
    protected BasePasswordPolicyManager(@NotNull final DevicePolicyManager devicePolicyManager,
                                        @NotNull @Admin ComponentName adminName,
                                        @NotNull final PasswordQualityManager passwordQualityManager,
                                        @NotNull final MessageBus messageBus) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = adminName;
        this.passwordQualityManager = passwordQualityManager;
        this.messageBus = messageBus;
    }

    @Override
    public boolean resetPassword(final String newPassword) throws PasswordPolicyException {
        return doResetPassword(newPassword);
    }

    @Override
    public abstract PasswordPolicy createDefaultPolicy();

    @Override
    public boolean isActivePasswordSufficient() throws PasswordPolicyException {
        // Any RuntimeException from the system service is wrapped in PasswordPolicyException, so
        // callers deal with a single checked type.
        try {
            return getDevicePolicyManager().isActivePasswordSufficient();
        } catch (RuntimeException ex) {
            throw new PasswordPolicyException("Failed to check if password is sufficient", ex);
        }
    }

    @Override
    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        try {
            // Starts from the subclass default, so any policy field not read below keeps its
            // default value.
            final PasswordPolicy policy = createDefaultPolicy();
            // fromSystem maps the system quality int back to a PasswordQuality object.
            policy.setPasswordQuality(getPasswordQualityManager().fromSystem(getDevicePolicyManager().getPasswordQuality(getAdmin())));
            policy.setMaximumFailedPasswordsForWipe(getDevicePolicyManager().getMaximumFailedPasswordsForWipe(getAdmin()));
            policy.setMaximumTimeToLock(getDevicePolicyManager().getMaximumTimeToLock(getAdmin()));
            policy.setPasswordMinimumLength(getDevicePolicyManager().getPasswordMinimumLength(getAdmin()));
            return policy;
        } catch (RuntimeException ex) {
            throw new PasswordPolicyException("Failed to get active password policy", ex);
        }
    }

    @Override
    public void applyPolicy(PasswordPolicy policy) throws PasswordPolicyException {
        // The message is sent only if doApplyPolicy returns normally. A PasswordPolicyException
        // skips it.
        doApplyPolicy(policy);
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.password-policy-applied"));
    }

    /**
     * Subclasses override this to write extra fields. The four base fields are written here, and a
     * RuntimeException partway through leaves the earlier writes in place.
     */
    protected void doApplyPolicy(final PasswordPolicy policy) throws PasswordPolicyException {
        try {
            getDevicePolicyManager().setPasswordQuality(getAdmin(), policy.getPasswordQuality().getSystemQuality());
            getDevicePolicyManager().setMaximumFailedPasswordsForWipe(getAdmin(), policy.getMaximumFailedPasswordsForWipe());
            getDevicePolicyManager().setMaximumTimeToLock(getAdmin(), policy.getMaximumTimeToLock());
            getDevicePolicyManager().setPasswordMinimumLength(getAdmin(), policy.getPasswordMinimumLength());
        } catch (RuntimeException ex) {
            throw new PasswordPolicyException("Failed to apply policy", ex);
        }
    }

    protected ComponentName getAdmin() {
        return admin;
    }

    protected DevicePolicyManager getDevicePolicyManager() {
        return devicePolicyManager;
    }

    protected PasswordQualityManager getPasswordQualityManager() {
        return passwordQualityManager;
    }

    private void resetToDefaults() throws PasswordPolicyException {
        applyPolicy(createDefaultPolicy());
    }

    private boolean doResetPassword(final String newPassword) throws PasswordPolicyException {
        // The snapshot is taken before anything changes. If reading it fails, nothing is modified
        // and the exception propagates.
        final PasswordPolicy originalPolicy = getActivePolicy();
        final boolean result;
        try {
            // The finally block re-applies originalPolicy even when resetToDefaults, a pause or
            // resetPassword throws. If that re-apply throws itself, its exception replaces the
            // earlier one.
            resetToDefaults();
            delayExecution();
            result = getDevicePolicyManager().resetPassword(newPassword,
                    DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            delayExecution();
        } finally {
            applyPolicy(originalPolicy);
        }
        delayExecution();
        // In a successful reset this is the third password-policy-applied message. resetToDefaults
        // and the re-apply in the finally block each send one through applyPolicy.
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.password-policy-applied"));
        return result;
    }

    /**
     * A 100 ms pause, so one password reset takes at least 300 ms. If interrupted, the interrupt
     * flag is restored and IllegalStateException ends the sequence. The original policy is still
     * re-applied.
     */
    private static void delayExecution() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
