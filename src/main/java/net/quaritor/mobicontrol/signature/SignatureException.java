package net.quaritor.mobicontrol.signature;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Exception thrown when unable to find signature.
 * Produced for example from {@link ApplicationSignatureDetector} methods.
 */
public class SignatureException extends MobiControlException {
    /**
     * Constructor by error cause.
     * @param errorCause error message
     * @param cause underlying cause
     */
	public SignatureException(final String errorCause, final Throwable cause) {
		// The cause is kept, so the package manager's not-found error stays in the trace.
		super(errorCause, cause);
	}
}
