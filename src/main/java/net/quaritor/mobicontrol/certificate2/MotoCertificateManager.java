/*
 * Singleton BaseCertificateManager variant that first tries to read certificate bytes as a PKCS12
 * key store and falls back to the base parser. The pending-queue, unlock and certificate-changed
 * hooks do nothing here, so only parsing differs from the base class.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

@Singleton
public class MotoCertificateManager extends BaseCertificateManager {

    @Inject
    public MotoCertificateManager(final CertificateInstaller certificateInstaller,
                                  final KeyStoreLockManager keyStoreLockManager,
                                  final PersistentCertificateMetadataStorage store,
                                  final CertificateStorage certStore,
                                  final PendingCertificateStore pendingCertificateQueue,
                                  final MessageBus messageBus,
                                  final Context context,
                                  final LogDispatcher logger) {
        super(keyStoreLockManager, certificateInstaller, store, certStore, pendingCertificateQueue, messageBus, context, logger);
    }

    @Override
    protected void onCertificateChanged() {
        // nothing to do
    }

    /**
     * Takes the first alias in the key store and its certificate as MANAGED metadata. Any caught
     * exception leaves metadata null and is logged, including a certificate that is not X.509; a
     * null certificate also leaves it null. In each of these cases super.parseCertificate gets the
     * same bytes and password.
     */
    @Override
    protected Optional<CertificateMetadata> parseCertificate(final byte[] certificateBytes, final String password) {
        CertificateMetadata metadata = null;
        try {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            keystore.load(new ByteArrayInputStream(certificateBytes), password.toCharArray());

            String alias = keystore.aliases().nextElement();
            X509Certificate x509Certificate = (X509Certificate) keystore.getCertificate(alias);
            metadata = x509Certificate != null
                    ? new CertificateMetadata(alias, x509Certificate, CertificateOrigin.MANAGED)
                    : null;

        } catch (KeyStoreException e) {
            logFailure(e);
        } catch (CertificateException e) {
            logFailure(e);
        } catch (NoSuchAlgorithmException e) {
            logFailure(e);
        } catch (IOException e) {
            logFailure(e);
        } catch (ClassCastException e) {
            logFailure(e);
        }
        // Returns the PKCS12 result when present and otherwise the base parser's result.
        final Optional<CertificateMetadata> storeCertificate = Optional.fromNullable(metadata).isPresent()
                ? Optional.fromNullable(metadata)
                : super.parseCertificate(certificateBytes, password);

        return storeCertificate;
    }

    /**
     * Logs each caught parse failure through the base class logger under a fixed tag.
     */
    private void logFailure(final Exception e) {
        getLogger().errorWithCause("[MotoCertificateManager][getCertificateMetaData] Failed", e);
    }

    @Override
    protected void onPendingCertificatesEmpty() {
        // nothing to do
    }

    @Override
    protected void onCredentialStorageUnlocked() {
        // nothing to do
    }
}
