/*
 * Builds a read-only list of certificate metadata from the device credential binder. It reads the
 * CA certificates in the "KeyStore" store first, then the client certificates, fetching each by
 * alias and parsing it as X.509. A RemoteException while listing a store leaves that store's alias
 * list empty, and one while fetching an alias skips only that alias. The method therefore returns
 * partial results instead of failing.
 */
package net.quaritor.mobicontrol.certificate2;

import android.os.RemoteException;
import android.util.Log;

import com.google.common.base.Optional;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Lists all certificates in given store. Returns only certificates loaded from store.
 */
public class MotorolaCertificateMetadataLister implements CertificateSource {
    private final LogDispatcher logger;
    private final CertInstallerBinder credentialStore;

    @Inject
    public MotorolaCertificateMetadataLister(final LogDispatcher logger, final CertInstallerBinder credentialStore) {
        this.logger = logger;
        this.credentialStore = credentialStore;
    }

    @Override
    public List<CertificateMetadata> getCertificates() {
        logger.warning("[MotorolaCertificateMetadataLister][getCertificates] Fetching installed CERTs ");

        final List<CertificateMetadata> result = new ArrayList<CertificateMetadata>();

        //get list of CA certificates in KeyStore
        List<String> caAliasList = Collections.emptyList();
        // If the listing call throws, the empty default stays in place and the loop below runs
        // zero times.
        try {
            caAliasList = credentialStore.getCaCertificateList("KeyStore");
        } catch (RemoteException e) {
            logger.debugf("[MotorolaCertificateMetadataLister][getCertificates()] failed : %s", e);
        }

        //build the list of CertificateMetadata corresponds to the alias list
        for (String alias : caAliasList) {
            try {
                final byte[] clientCert = credentialStore.getCaCertificateInfo(alias, "KeyStore");
                // Parsed with an empty password; null bytes, unparsable data and non-X.509
                // certificates yield absent and are dropped.
                final Optional<CertificateMetadata> parsedCertificate = parseCertificate(alias, clientCert, "");

                if (parsedCertificate.isPresent()) {
                    // orNull can't return null here because isPresent was just checked.
                    final CertificateMetadata certificate = parsedCertificate.orNull();
                    result.add(certificate);
                }
            } catch (RemoteException e) {
                logger.debugf("[MotorolaCertificateMetadataLister][getCertificates()] failed : %s", e);
            }
        }

        //get list of client certificates.
        List<String> clientAliasList = Collections.emptyList();
        // Same pattern as the CA listing: a failure leaves the client alias list empty.
        try {
            clientAliasList = credentialStore.getClientCertificateList();
        } catch (RemoteException e) {
            logger.debugf("[MotorolaCertificateMetadataLister][getCertificates()] failed : %s", e);

        }

        for (String alias : clientAliasList) {
            try {
                final byte[] clientCert = credentialStore.getClientCertificateInfo(alias);
                final Optional<CertificateMetadata> parsedCertificate = parseCertificate(alias, clientCert, "");

                if (parsedCertificate.isPresent()) {
                    final CertificateMetadata certificate = parsedCertificate.orNull();
                    result.add(certificate);
                }
            } catch (RemoteException e) {
                logger.debugf("[MotorolaCertificateMetadataLister][getCertificates()] failed : %s", e);
            }

        }

        // CA entries come before client entries, and an alias present in both lists appears twice.
        return Collections.unmodifiableList(result);
    }

    /**
     * Returns absent for null bytes, or when CertificateUtils yields null or a certificate that
     * isn't X.509. Otherwise it wraps the certificate with origin MANAGED whichever store it came
     * from, so getCertificates tags every entry MANAGED.
     */
    public static Optional<CertificateMetadata> parseCertificate(final String name, byte[] rawCertificate, String password) {
        if (rawCertificate == null) {
            return Optional.absent();
        }
        X509Certificate certificate = null;
        final Certificate cert = CertificateUtils.parseCertificate(rawCertificate, password);
        if (cert != null && cert instanceof X509Certificate) {
            certificate = (X509Certificate) cert;
            Log.i("soti", "CERT raw data determined to be X509 type");
        }

        return certificate == null
                ? Optional.<CertificateMetadata>absent()
                : Optional.of(new CertificateMetadata(name, certificate, CertificateOrigin.MANAGED));
    }
}
