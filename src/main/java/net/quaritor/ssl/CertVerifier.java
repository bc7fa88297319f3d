/*
 * Classifies why a server chain could not be trusted, for the trust dialog manager, by looking
 * only at the leaf certificate's validity dates against the current time. A not-yet-valid leaf
 * takes priority over an expired one. Anything else, including a null or empty chain, falls back
 * to a general error. Other certificate exceptions from the date check are logged and treated as
 * neither case.
 */
package net.quaritor.ssl;

import com.google.common.base.Optional;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.logging.LogDispatcher;

class CertVerifier {
    private final LogDispatcher logger;

    CertVerifier(LogDispatcher logger) {
        this.logger = logger;
    }

    public boolean isCertificateChainTimeInvalid(X509Certificate[] chain) {
        return isNotEmpty(chain) && isCertificateTimeInvalid(chain[0]);
    }

    public boolean isCertificateChainExpired(X509Certificate[] chain) {
        return isNotEmpty(chain) && isCertificateExpired(chain[0]);
    }

    Optional<CertificateValidationErrorType> getCertificateValidationErrorType(X509Certificate[] chain) {
        // Always returns a present Optional. Example: a leaf whose notBefore is tomorrow gives
        // CERT_TIME_IS_NOT_VALID, one whose notAfter was yesterday gives CERT_EXPIRED, and a chain
        // of length 0 gives GENERAL_CERT_ERROR.
        return isCertificateChainTimeInvalid(chain)
                ? Optional.of(CertificateValidationErrorType.CERT_TIME_IS_NOT_VALID)
                : isCertificateChainExpired(chain)
                ? Optional.of(CertificateValidationErrorType.CERT_EXPIRED)
                : Optional.of(CertificateValidationErrorType.GENERAL_CERT_ERROR);
    }

    private static boolean isNotEmpty(X509Certificate[] chain) {
        return chain != null && chain.length > 0;
    }

    private boolean isCertificateTimeInvalid(X509Certificate cert) {
        try {
            cert.checkValidity();
        } catch (CertificateNotYetValidException ex) {
            return true;
        } catch (CertificateException ex) {
            logger.errorWithCause("Exception", ex);
        }
        return false;
    }

    private boolean isCertificateExpired(X509Certificate cert) {
        try {
            cert.checkValidity();
        } catch (CertificateExpiredException ex) {
            return true;
        } catch (CertificateException ex) {
            logger.errorWithCause("Exception", ex);
        }
        return false;
    }


}
