/*
 * Each password-policy module variant picks an implementation. isPolicyAvailable reports whether
 * stored settings exist, and cleanup clears them.
 */
package net.quaritor.mobicontrol.auth;

/**
 * The password policy the server gave, kept in the settings section "Auth".
 */
public interface PasswordPolicyStorage {

    /**
     * @return true when the settings hold a password quality
     */
    boolean isPolicyAvailable();

    PasswordPolicy read();

    PasswordPolicy createDefault();

    /**
     * Forgets the stored policy.
     */
    void cleanup();
}
