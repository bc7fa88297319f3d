package net.quaritor.mobicontrol.auth;

/**
 * Interface to access and store Password Policies
 */
public interface PasswordPolicyManager {

    /**
     * Reads actual active password policy. May differ from the stored one.
     *
     * @return Active password policy
     * @throws PasswordPolicyException if failed to get active policy.
     */
    PasswordPolicy getActivePolicy() throws PasswordPolicyException;

    /**
     * Creates a default password policy.
     *
     * @return Default password policy
     */
    PasswordPolicy createDefaultPolicy();

    /**
     * Applies the password policy.
     *
     * @param policy Password policy to apply
     * @throws PasswordPolicyException if failed to apply policy.
     */
    void applyPolicy(PasswordPolicy policy) throws PasswordPolicyException;

    /**
     * Checks if the password is set and satisfying to active password requirement.
     *
     * @return <code>true</code> if the password is set and it satisfies quality requirements; <code>false</code> otherwise.
     * @throws PasswordPolicyException if can't get the active password
     */
    boolean isActivePasswordSufficient() throws PasswordPolicyException;

    /**
     * Sets password to the new one.
     *
     * @param newPassword - new Password value
     * @return true if the device applied password, false otherwise
     * @throws PasswordPolicyException if failed to get active policy.
     */
    boolean resetPassword(final String newPassword) throws PasswordPolicyException;
}
