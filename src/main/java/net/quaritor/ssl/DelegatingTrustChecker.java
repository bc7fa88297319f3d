/*
 * Pairs chain validation by a JSSE X509TrustManager with hostname verification by
 * DefaultHostnameVerifier. setupTrustManager must run first: it opens the optional
 * CertificateStore with the given password and builds the trust manager from it, or from the
 * platform default trust material when no key store is available. checkServerTrusted then
 * validates the chain with that manager and, only if the chain passes, checks the leaf certificate
 * against the host name, turning any SSLException into a CertificateException. hasCerts tells
 * callers whether the checker has anything to trust against.
 */
package net.quaritor.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DelegatingTrustChecker {

    private final DefaultHostnameVerifier hostnameVerifier;
    private final LogDispatcher logger;
    private final CertificateStore certificateStore;
    /**
     * Null until setupTrustManager succeeds, and replaced on each later successful call.
     */
    private X509TrustManager trustManager;

    public DelegatingTrustChecker(@Nullable CertificateStore certificateStore, DefaultHostnameVerifier hostnameVerifier, LogDispatcher logger){
        this.hostnameVerifier = hostnameVerifier;
        this.logger = logger;
        this.certificateStore = certificateStore;
    }

    public void checkServerTrusted(X509Certificate[] certificates, String authType, String hostName) throws CertificateException {
        // Fails early with an explicit message instead of delegating when there are no roots.
        if (!hasCerts()) {
            throw new CertificateException("No Root Certs to verify Server Certificate against");
        }

        // Runs before the hostname step, so a chain that doesn't validate never reaches hostname
        // verification. Under the X509TrustManager contract a null or empty chain is rejected here
        // with IllegalArgumentException, which keeps the index in secondStepVerification in range.
        trustManager.checkServerTrusted(certificates, authType);
        try {
            secondStepVerification(certificates, hostName);
        } catch (SSLException sslException) {
            getLogger().errorWithCause("[ssl] Error occurred",  sslException);
            throw new CertificateException("Hostname Verification Failed", sslException);
        }
    }

    public X509TrustManager getX509TrustManager(){
        return trustManager;
    }

    /**
     * With a store, the count comes from the store alone, even if setupTrustManager hasn't run.
     * Without a store, the trust manager must exist and report at least one accepted issuer.
     */
    public boolean hasCerts(){
        boolean hasCerts = false;
        if( certificateStore == null) {
            hasCerts = trustManager != null && trustManager.getAcceptedIssuers().length > 0;
        }else{
            hasCerts = certificateStore.size() > 0;
        }

        return hasCerts;
    }

    public void setupTrustManager(char[] pass){
        try {
            // Stays null when there is no store or the store yields no key store;
            // TrustManagerFactory.init(null) then falls back to the platform's default trust
            // material.
            KeyStore keyStore = null;
            if(certificateStore != null) {
                keyStore = certificateStore.getKeyStore(pass);
            }
            if(keyStore != null) {
                getLogger().debugf("[ssl]set password for checker [%s] storage size[%s]", getClass().getSimpleName(), certificateStore.size());
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            trustManager = findX509TrustManager(trustManagerFactory);
        } catch (NoSuchAlgorithmException nsaEx) {
            getLogger().errorWithCause("[ssl]error getting TrustManagerFactory", nsaEx);
        } catch (KeyStoreException kseEx) {
            getLogger().errorWithCause("[ssl]error getting TrustManagerFactory", kseEx);
        }
    }

    protected LogDispatcher getLogger(){
        return logger;
    }

    @Nullable
    private static X509TrustManager findX509TrustManager(@NotNull TrustManagerFactory trustManagerFactory) {
        X509TrustManager result = null;
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                result = (X509TrustManager) tm;
                break;
            }
        }
        return result;
    }

    private void secondStepVerification(X509Certificate[] certificates, String hostName) throws SSLException {

        // Index 0 is the peer's own certificate in a TLS chain, which is the certificate that must
        // name the host.
        final X509Certificate lastCertInPath = certificates[0];

        hostnameVerifier.verifyHostNameOrIp(hostName, lastCertInPath);
    }

}
