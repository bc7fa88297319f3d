/*
 * BasePasswordPolicyModule binds this single yes-or-no query to GenericPassCodeManager.
 */
package net.quaritor.mobicontrol.auth;

/**
 * Tells whether the device has a password or pattern set.
 */
public interface PassCodeManager {

    boolean isPasswordExist();
}
