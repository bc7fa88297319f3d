/*
 * Checked exception that the licence activation path throws when a feature licence cannot be
 * activated. All three constructors pass the message and cause unchanged to MobiControlException.
 */
package net.quaritor.mobicontrol.shield.activation;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A feature licence could not be activated: no licence key is stored, it cannot be decrypted, the
 * licence check refused it or the feature's own precondition (such as its browser) is missing.
 */
public class LicenseActivationException extends MobiControlException {

    public LicenseActivationException(final String message) {
        super(message);
    }

    public LicenseActivationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public LicenseActivationException(final Throwable cause) {
        super(cause);
    }
}
