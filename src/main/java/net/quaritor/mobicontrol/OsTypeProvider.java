/*
 * Supplies an OS type code for injection: the raw Provider's get returns the boxed Integer from
 * getOsType. That value is 600 when ApplicationSignatureDetector reports a release signature and
 * 800 otherwise.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

/**
 * Provides the OS type code, which depends on whether the application carries the release signature.
 *
 */
public class OsTypeProvider implements Provider{
    private final ApplicationSignatureDetector signatureVerifier;
    private final LogDispatcher logger;

    @Override
    public Object get() {
        return getOsType();
    }

    @Inject
    public OsTypeProvider(final ApplicationSignatureDetector signatureVerifier,
                          final LogDispatcher logger) {
        this.signatureVerifier = signatureVerifier;
        this.logger = logger;
    }

    public Integer getOsType() {
        // The detector is queried twice, once for this debug line and once for the result.
        logger.debug("[OsTypeProvider] application Signature is Acme Release Signature: " + signatureVerifier.isReleaseSignature());
        return signatureVerifier.isReleaseSignature() ? 600 : 800;
    }
}
