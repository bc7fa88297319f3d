/*
 * Implements CertificateInstaller over the device's remote credential binder. installCredential
 * sends PKCS12 content through keystore-wide import calls and any other type through alias-based
 * calls to the client store and both CA stores. setCredentialEnabled deletes the alias from either
 * the CA stores or the client store, and removeCredential only queries whether the alias is
 * present. A RemoteException is logged and turned into false in each of the three methods.
 */
package net.quaritor.mobicontrol.certificate2;

import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 *  This class is an implementation of interface CertificateInstaller for Motorola devices
 */
public class MotorolaCertificateStorage implements CertificateInstaller {

    private final LogDispatcher logger;
    private final CertInstallerBinder credentialStore;

    @Inject
    public MotorolaCertificateStorage(final LogDispatcher logger, final CertInstallerBinder credentialStore) {
        this.logger = logger;
        this.credentialStore = credentialStore;
    }


    @Override
    public boolean installCredential(String alias, byte[] content, String credType, String password) {
        logger.debugf("[MotoCredentialStorageManager][installCertificate][Start] : alias = %s | cert_type = %s ", alias, credType);
        // Starts true; only the PKCS12 failure test below or a RemoteException sets it false.
        boolean isCredentialInstalled = true;

        try {
            if ("PKCS12".equals(credType)) {
                // All four imports run one after another before any result is checked, so a failed
                // client import doesn't stop the CA imports.
                final boolean isClientCertInstalled = credentialStore.installClientCertsFromKeyStore(content, password, "PKCS12");
                final boolean isPrivateKeyInstalled = credentialStore.installPrivateKeysFromKeyStore(content, password, "PKCS12");
                final boolean isCaTrustCertInstalled = credentialStore.installCaCertsFromKeyStore(content, password, "TrustedStore", "PKCS12");
                final boolean isCaKeyCertInstalled = credentialStore.installCaCertsFromKeyStore(content, password, "KeyStore", "PKCS12");

                logger.debugf("[MotoCredentialStorageManager][installCertificate][End] : clientcert_to_keystore=[%s], "
                        + "privatekey_to_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]", isClientCertInstalled, isPrivateKeyInstalled, isCaTrustCertInstalled,
                        isCaKeyCertInstalled);

                // Fails only when the client certificate and private key weren't both installed
                // and neither CA import succeeded. Example: client true, key false, both CA false
                // gives false; client false, CA trust true gives true.
                if (((!isClientCertInstalled) || (!isPrivateKeyInstalled))
                        && (!isCaTrustCertInstalled) && (!isCaKeyCertInstalled)) {
                    isCredentialInstalled = false;
                }
            } else {
                // The same bytes are offered to all three stores under one alias, and any single
                // success counts. For example, content refused by the client store but accepted by
                // the trust store returns true.
                final boolean isClientInstalledToKeyStore = credentialStore.installClientCertificate(alias, content);
                final boolean isCaCertInstalledToTrustStore = credentialStore.installCaCertificate(alias, content, "TrustedStore");
                final boolean isCaCertInstalledToKeyStore = credentialStore.installCaCertificate(alias, content, "KeyStore");

                logger.debugf("[MotoCredentialStorageManager][installCertificate][End] : client_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]",
                        isClientInstalledToKeyStore, isCaCertInstalledToTrustStore, isCaCertInstalledToKeyStore);
                isCredentialInstalled = isClientInstalledToKeyStore || isCaCertInstalledToTrustStore || isCaCertInstalledToKeyStore;
            }
        } catch (RemoteException e) {
            logger.debugf("[MotoCertificateService][execute] failed : %s", e);
            isCredentialInstalled = false;
        }

        return isCredentialInstalled;
    }

    @Override
    public boolean setCredentialEnabled(String alias, boolean isCA) {
        // Deletes the alias rather than recording an enabled flag; isCA only picks which stores
        // are cleared.
        logger.debugf("[MotoCredentialStorageManager][removeCertificate][Start] : alias = %s | isCA = %s ", alias, isCA);
        boolean isCredentialRemoved = false;
        try {
            if (isCA) {
                final boolean isCaKeyStoreRemoved = credentialStore.removeCaCertificate(alias, "KeyStore");
                final boolean isCaTrustStoreRemoved = credentialStore.removeCaCertificate(alias, "TrustedStore");
                logger.debugf("[MotoCredentialStorageManager][removeCertificate][End] : CA_keystore=[%s], CA_truststore=[%s] ",
                        isCaKeyStoreRemoved, isCaTrustStoreRemoved);

                // A CA credential counts as removed if either store dropped it.
                isCredentialRemoved = isCaKeyStoreRemoved || isCaTrustStoreRemoved;
            } else {
                final boolean isPrivateKeyRemoved = credentialStore.removePrivateKey(alias);
                final boolean isClientCertRemoved = credentialStore.removeClientCertificate(alias);
                logger.debugf("[MotoCredentialStorageManager][removeCertificate][End] : private_key=[%s], client_keystore=[%s] ",
                        isPrivateKeyRemoved, isClientCertRemoved);

                // The private-key result is only logged; success depends on the client certificate
                // removal alone.
                isCredentialRemoved = isClientCertRemoved;
            }
        } catch (RemoteException e) {
            // Returns false here even if one of the removals ran before the exception.
            logger.debugf("[MotoCertificateService][execute] failed : %s", e);
        }
        return isCredentialRemoved;
    }

    @Override
    public boolean removeCredential(String alias) {
        logger.debugf("[MotoCredentialStorageManager][isCertificateInstalled][Start] : alias = %s ", alias);
        boolean isCredentialRemoved = false;
        try {
            final boolean isCaCertInstalledInKeyStore = credentialStore.getCaCertificateInfo(alias, "KeyStore") != null;
            final boolean isCaCertInstalledInTrustStore = credentialStore.getCaCertificateInfo(alias, "TrustedStore") != null;
            final boolean isClientCertInstalled = credentialStore.getClientCertificateInfo(alias) != null;
            logger.debugf("[MotoCredentialStorageManager][isCertificateInstalled][End] : CA_keystore=[%s], CA_truststore=[%s], client_keystore=[%s]",
                    isCaCertInstalledInKeyStore, isCaCertInstalledInTrustStore, isClientCertInstalled);
            isCredentialRemoved = isCaCertInstalledInKeyStore || isClientCertInstalled;
        } catch (RemoteException e) {
            logger.debugf("[MotoCertificateService][execute] failed : %s", e);
        }

        return isCredentialRemoved;
    }
}
