/*
 * Expiry queries for the device password; BasePasswordPolicyModule binds them to
 * Plus30PasswordExpirationManager.
 */
package net.quaritor.mobicontrol.auth;

/**
 * When the device password expires.
 */
public interface PasswordExpirationManager {

    /**
     * Checks for an expiry already past, separate from the warning window that isPasswordExpiring
     * tests.
     */
    boolean isPasswordExpired();

    /**
     * @return true when the password expires within the given number of days
     */
    boolean isPasswordExpiring(int numberOfDaysBeforeWarning);

    /**
     * @return whole days left, Integer.MAX_VALUE when no expiry is set or it is past
     */
    int daysToExpire();
}
