/*
 * Template for trust dialog answers. onClickYes logs, DER-encodes the accepted certificate, turns
 * it into a hex string for storeCertificate and then calls notifyOnCertificateAccepted, while
 * onClickNo logs and calls notifyOnCertificateRejected. Subclasses supply only the storage and the
 * two notifications, so the store-before-notify order is fixed here.
 */
package net.quaritor.ssl;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Base trust dialog action listener.
 */
public abstract class BaseTrustDialogActionListener implements TrustDialogActionListener {

    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param logger logger instance
     */
    protected BaseTrustDialogActionListener(final LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public void onClickYes(X509Certificate certificate) {
        logger.debug("[BaseTrustDialogActionListener][onClickYes] Certificate accepted");
        // Storage comes before notification, so code reacting to the acceptance finds the
        // certificate already handed to storeCertificate.
        storeCertificate(StringUtils.toHex(getEncodedCert(certificate)));
        notifyOnCertificateAccepted();
    }

    @Override
    public void onClickNo() {
        logger.debug("[BaseTrustDialogActionListener][onClickNo] Certificate rejected");
        notifyOnCertificateRejected();
    }

    /**
     * Returns logger instance.
     *
     * @return logger instance
     */
    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * Store certificate.
     *
     * @param certificate certificate to be stored
     */
    protected abstract void storeCertificate(final String certificate);

    /**
     * Notify or do certificate accepted operation.
     */
    protected abstract void notifyOnCertificateAccepted();

    /**
     * Notify or do certificate rejected operation.
     */
    protected abstract void notifyOnCertificateRejected();

    /**
     * If encoding fails, the error is logged and the empty array is returned, so storeCertificate
     * is still called rather than the failure reaching the dialog.
     */
    private byte[] getEncodedCert(final Certificate certificate) {
        byte[] bytes = new byte[0];
        try {
            bytes = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            logger.errorWithCause("[BaseTrustDialogActionListener][getEncodedCert] Error occurred", e);
        }
        return bytes;
    }
}
