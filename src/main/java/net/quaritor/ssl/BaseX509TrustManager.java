/*
 * Client-side X509TrustManager that decides server trust by asking a list of delegating checkers
 * in turn. When none accepts, it can show a trust dialog so the user may accept the certificate
 * for later connections. checkServerTrusted validates the chain, passes the key store password to
 * the checker builder, then runs the subclass's checkers against the fixed host name. Subclasses
 * choose the checkers, whether the dialog may be shown, and the listener that handles the user's
 * acceptance. Client trust is not checked and no issuers are advertised.
 */
package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Base x509trustmanager implementation.
 */
abstract class BaseX509TrustManager implements X509TrustManager {

    private static final X509Certificate[] EMPTY_X509CERTIFICATE_ARRAY = new X509Certificate[]{};

    private final TrustCheckerChainBuilder checkerBuilder;
    private final KeyStorePasswordProvider keyStorePasswordProvider;
    private final TrustDialogManager trustDialogManager;
    private final MessageBus messageBus;
    private final LogDispatcher logger;
    private final String hostName;

    /**
     * Constructor.
     *
     * @param checkerBuilder             chain builder
     * @param keyStorePasswordProvider   key store password provider implementation
     * @param trustDialogManager         trust dialog manager implementation
     * @param messageBus                 message bus implementation
     * @param hostName                   hostname under verification
     * @param logger                     logger instance
     */
    protected BaseX509TrustManager(@NotNull final TrustCheckerChainBuilder checkerBuilder,
                                   @NotNull final KeyStorePasswordProvider keyStorePasswordProvider,
                                   @NotNull final TrustDialogManager trustDialogManager,
                                   @NotNull final MessageBus messageBus,
                                   @NotNull final String hostName,
                                   @NotNull final LogDispatcher logger) {
        this.checkerBuilder = checkerBuilder;
        this.keyStorePasswordProvider = keyStorePasswordProvider;
        this.trustDialogManager = trustDialogManager;
        this.messageBus = messageBus;
        this.logger = logger;
        this.hostName = hostName;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Checked here so every checker, which reads chain[0], can assume at least one
        // certificate.
        if (chain == null) {
            throw new CertificateException("Null certificate chain was received from server");
        }
        if (chain.length == 0) {
            throw new CertificateException("Empty certificate chain was received from server");
        }

        // Runs on every call and before isChainTrusted asks the subclass for its checkers, which
        // come from the same builder.
        setPassword(getKeyStorePasswordProvider().getPassword());

        if (!isChainTrusted(chain, authType)) {
            // The dialog is shown but the exception is still thrown, so this handshake fails even
            // if the user accepts; acceptance only takes effect through the listener from
            // getPositiveClickListener.
            if (canDoUserTrust()) {
                displayTrustDialog(chain);
            }
            throw new CertificateException("Certificate with Issuer: "
                    + chain[0].getIssuerDN().getName() + " and Subj: "
                    + chain[0].getSubjectDN().getName() + " is not trusted");
        }
        // this renders as the simple class name through toString.
        logger.infof("[%s][checkServerTrusted] Certificate Verified, allowing connection", this);
    }

    protected abstract boolean canDoUserTrust();

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // NOP since this is a client side trust manager
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No accepted issuers are advertised.
        return EMPTY_X509CERTIFICATE_ARRAY.clone();
    }

    protected KeyStorePasswordProvider getKeyStorePasswordProvider() {
        return keyStorePasswordProvider;
    }

    /**
     * Returns checker builder.
     *
     * @return checker builder
     */
    protected TrustCheckerChainBuilder getCheckerBuilder() {
        return checkerBuilder;
    }

    /**
     * Returns message bus instance.
     *
     * @return message bus instance
     */
    protected MessageBus getMessageBus() {
        return messageBus;
    }

    /**
     * Returns delegating trust checkers.
     *
     * @return delegating trust checkers
     */
    protected abstract Collection<DelegatingTrustChecker> getDelegatingTrustCheckers();

    /**
     * Returns positive click listener.
     *
     * @return positive click listener
     */
    protected abstract TrustDialogActionListener getPositiveClickListener();

    /**
     * A new CertVerifier and a new positive listener are made for each dialog; the host name is
     * the one this trust manager was created for.
     */
    private void displayTrustDialog(final X509Certificate[] acceptedChain) {
        logger.debug("[BaseX509TrustManager][displayTrustDialog]");
        CertVerifier certVerifier = new CertVerifier(logger);
        trustDialogManager.displayDialog(certVerifier, acceptedChain, hostName, getPositiveClickListener());
    }

    private boolean isChainTrusted(final X509Certificate[] acceptedChain, final String authType) {
        // The first accepting checker wins and later ones are skipped; each rejection is logged
        // and the loop moves on. Example: with checkers A, B, C where A throws and B passes, C is
        // never called and true is returned; if all three throw, the result is false.
        for (DelegatingTrustChecker trustChecker : getDelegatingTrustCheckers()) {
            try {
                trustChecker.checkServerTrusted(acceptedChain, authType, hostName);
                return true; /* Once we have a trusted cert, there is no need to verify with other trust providers */
            } catch (CertificateException ignore) {
                logger.debugf("[%s][isChainTrusted] unable to verify certificate with %s", this, trustChecker.getClass().getName());
            }
        }
        return false;
    }

    private void setPassword(char[] password) {
        getCheckerBuilder().setup(password);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
