/*
 * Moves root CA certificates from settings storage into several password-protected certificate
 * stores, and keeps the stored user-trusted flag in step with them.
 * importCertificatesFromSettingsStorage reads the MC list, the enterprise list and a single root
 * CA from RootCertificateStorage, empties the four trust stores, writes both lists, then resets
 * their backup sections. A certificate the user accepts goes into one of two user-trusted stores
 * and sets the flag, while every reset of the trust stores clears it. The agent wipe broadcast
 * resets all five stores and deletes the stored sections, and bundle restore feeds straight into
 * an import. Every store call uses the password from KeyStorePasswordProvider.
 */
package net.quaritor.ssl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.security.cert.CertificateException;
import java.util.List;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.connectionsettings.ConnectionSettingsBackupStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.ClientAuthPKI;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedPKI;
import net.quaritor.ssl.certificate.EnterprisePKI;
import net.quaritor.ssl.certificate.MobiControlPKI;

import org.jetbrains.annotations.NotNull;

/**
 * Managing storing, removing certificates.
 */
@AutoRegister
public class RootCertificateManager {

    /**
     * Holds the certificate sections and the user-trusted flag that the key stores below are
     * filled from.
     */
    private final RootCertificateStorage rootCertificateStorage;
    private final KeyStorePasswordProvider keyStorePasswordProvider;
    private final CertificateStore dsUserTrustedKeyStore;
    private final CertificateStore appCatalogUserTrustedKeyStore;

    /**
     * The MC store receives the MC list plus the single root CA during an import.
     */
    private final CertificateStore mobiControlKeyStore;
    private final CertificateStore enterpriseKeyStore;
    /**
     * Reset only on agent wipe, never during an import.
     */
    private final CertificateStore clientAuthKeyStore;

    private final ConnectionSettingsBackupStorage connectionSettingsBackupStorage;
    private final LogDispatcher logger;

    @Inject
    public RootCertificateManager(
            @NotNull RootCertificateStorage rootCertificateStorage,
            @NotNull KeyStorePasswordProvider keyStorePasswordProvider,
            @NotNull @DeploymentServerUserTrustedPKI CertificateStore dsUserTrustedKeyStore,
            @NotNull @AppCatalogUserTrustedPKI CertificateStore appCatalogUserTrustedKeyStore,
            @NotNull @MobiControlPKI CertificateStore mobiControlKeyStore,
            @NotNull @EnterprisePKI CertificateStore enterpriseKeyStore,
            @NotNull @ClientAuthPKI CertificateStore clientAuthKeyStore,
            @NotNull ConnectionSettingsBackupStorage connectionSettingsBackupStorage,
            @NotNull LogDispatcher logger
    ) {
        this.rootCertificateStorage = rootCertificateStorage;
        this.keyStorePasswordProvider = keyStorePasswordProvider;
        this.dsUserTrustedKeyStore = dsUserTrustedKeyStore;
        this.appCatalogUserTrustedKeyStore = appCatalogUserTrustedKeyStore;

        this.mobiControlKeyStore = mobiControlKeyStore;
        this.enterpriseKeyStore = enterpriseKeyStore;
        this.clientAuthKeyStore = clientAuthKeyStore;

        this.connectionSettingsBackupStorage = connectionSettingsBackupStorage;
        this.logger = logger;
    }

    /**
     * The full certificate string is written to the debug log before storing.
     */
    public void storeDsUserTrustedCert(String certToStore) {
        logger.debugf("[RootCertificateManager][storeDsUserTrustedCert] %s", certToStore);
        try {
            char[] password = keyStorePasswordProvider.getPassword();
            dsUserTrustedKeyStore.storeCertificate(certToStore, password);

            // Reached only when storeCertificate did not throw, so a rejected certificate leaves
            // the flag unchanged.
            rootCertificateStorage.setUserTrusted(true);
        } catch (CertificateException e) {
            logger.errorWithCause("Exception", e);
        }
    }

    /**
     * Called by SspTrustDialogActionListener when the user accepts a certificate; it sets the same
     * shared flag as the deployment server variant.
     */
    public void storeAppCatalogUserTrustedCert(String certToStore) {
        try {
            char[] password = keyStorePasswordProvider.getPassword();
            appCatalogUserTrustedKeyStore.storeCertificate(certToStore, password);

            rootCertificateStorage.setUserTrusted(true);
        } catch (CertificateException e) {
            logger.errorWithCause("Exception", e);
        }
    }

    /**
     * Does nothing while no key store password exists, so stored sections wait until a later call.
     */
    public void importCertificatesFromSettingsStorage() {
        if (keyStorePasswordProvider.hasPassword()) {
            List<String> entRootCerts = rootCertificateStorage.getEnterpriseRootCertsFromStorage();
            List<String> mcRootCerts = rootCertificateStorage.getMcRootCertsFromStorage();
            // Looks in the MC section, then the enterprise section, then the legacy key; only the
            // legacy key is deleted.
            String rootCA = rootCertificateStorage.getRootCaAndDelete();

            if (!TextUtils.isEmpty(rootCA)) {
                // The single root CA always joins the MC list, so it lands in the MC store.
                mcRootCerts.add(rootCA);
            }

            // With nothing to import, the stores and their previous certificates are left as they
            // were.
            if (!TextUtils.isEmpty(rootCA) || !mcRootCerts.isEmpty() || !entRootCerts.isEmpty()) {
                // Clears all four trust stores and the user-trusted flag, so certificates the user
                // accepted earlier are gone after any import.
                resetKeyStores();

                // Separate try blocks let the enterprise import run even when the MC import
                // throws.
                try {
                    storeMcCerts(mcRootCerts);
                } catch (CertificateException e) {
                    logger.errorWithCause("[RootCertManager]Error importing MC Certs", e);
                }

                try {
                    storeEnterpriseCerts(entRootCerts);
                } catch (CertificateException e) {
                    logger.errorWithCause("[RootCertManager]Error importing Enterprise Certs", e);
                }

                // Runs after both imports whether or not either one failed.
                connectionSettingsBackupStorage.resetSection(RootCertificateStorage.MC_ROOT_CERT_SECTION);
                connectionSettingsBackupStorage.resetSection(RootCertificateStorage.ENT_ROOT_CERT_SECTION);
            }
        }
    }

    /**
     * Only the backup sections are cleared; the key stores keep their certificates.
     */
    public void removeBackupCertificates() {
        connectionSettingsBackupStorage.clearSection(RootCertificateStorage.MC_ROOT_CERT_SECTION);
        connectionSettingsBackupStorage.clearSection(RootCertificateStorage.ENT_ROOT_CERT_SECTION);
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe() {
        logger.debug("[RootCertificateManager][onAgentWipe]");
        // Order is trust stores, then the client auth store, then the settings sections.
        resetKeyStores();
        resetClientCertificateKeyStore();
        rootCertificateStorage.clear();
    }

    /**
     * Restoring writes the legacy root CA and TLS mode into settings first, so the import that
     * follows can read that root CA back.
     */
    public void restoreFromBundle(Bundle bundle) {
        rootCertificateStorage.restoreFromBundle(bundle);
        importCertificatesFromSettingsStorage();
    }

    /**
     * Only copies settings into the bundle; no key store is read or changed.
     */
    public void saveIntoBundle(Bundle bundle) {
        rootCertificateStorage.backupToBundle(bundle);
    }

    /**
     * The password is fetched again on each call rather than cached.
     */
    private void storeEnterpriseCerts(List<String> certs) throws CertificateException {
        enterpriseKeyStore.storeCertificates(certs, keyStorePasswordProvider.getPassword());
    }

    private void storeMcCerts(List<String> certs) throws CertificateException {
        mobiControlKeyStore.storeCertificates(certs, keyStorePasswordProvider.getPassword());
    }


    /**
     * All four trust stores share one password; the client auth store is left alone here.
     */
    private void resetKeyStores() {
        char[] password = keyStorePasswordProvider.getPassword();

        mobiControlKeyStore.resetKeyStore(password);
        enterpriseKeyStore.resetKeyStore(password);
        dsUserTrustedKeyStore.resetKeyStore(password);
        appCatalogUserTrustedKeyStore.resetKeyStore(password);

        rootCertificateStorage.setUserTrusted(false);
    }

    private void resetClientCertificateKeyStore() {
        logger.debug("[RootCertificateManager][resetClientCertificateKeyStore] begin");
        char[] password = keyStorePasswordProvider.getPassword();
        clientAuthKeyStore.resetKeyStore(password);
        logger.debug("[RootCertificateManager][resetClientCertificateKeyStore] end");
    }

}
