package net.quaritor.mobicontrol.certificate;

import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.mobicontrol.util.func.collections.Iterators;
import net.quaritor.ssl.KeyStorePasswordProvider;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.ClientAuthPKI;

import org.jetbrains.annotations.Nullable;

/**
 * Handles loading, storing and removal of the management client certificate.
 */
@AutoRegister
public class ClientCertificateStorage {

    /**
     * The two bundle keys used by saveIntoBundle and restoreFromBundle must stay identical in
     * both.
     */
    private static final String CERT_NAME_KEY = "client_cert_name";
    private static final String CERT_KEY = "client_cert";
    /**
     * Returned by getCertificateBytes when nothing can be exported, so the bundle always receives
     * a non-null array.
     */
    private static final byte[] EMPTY = new byte[0];

    private final ConnectionSettings certificateRepository;
    private final CertificateStore certificateStore;
    private final KeyStorePasswordProvider passwordProvider;
    private final LogDispatcher logger;

    @Inject
    public ClientCertificateStorage(final ConnectionSettings certificateRepository, final @ClientAuthPKI CertificateStore certificateStore,
                                    final KeyStorePasswordProvider passwordProvider, final LogDispatcher logger) {
        this.certificateRepository = certificateRepository;
        this.certificateStore = certificateStore;
        this.passwordProvider = passwordProvider;
        this.logger = logger;
    }

    /**
     * Returns null when the configured alias is absent or any step fails, so callers must handle
     * null.
     */
    @Nullable
    public KeyManager[] getKeyManagers() {
        try {
            final KeyStore keyStore = getKeyStore();
            final String alias = getClientAlias();
            if (keyStore.containsAlias(alias)) {
                logger.infof("[ClientCertificateStorage][getKeyManagers] Using %s for client authentication", alias);
                // The entry is copied into a separate in-memory store holding only this alias. The
                // key manager then offers only this certificate and no other entry of the shared
                // store.
                final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                final KeyStore exported = exportKeyStore(keyStore, alias, getPassword());
                // The factory has to be given the same password that exportKeyStore used to
                // protect the copied entry.
                kmf.init(exported, getPassword());
                return wrapKeyManagers(kmf.getKeyManagers());
            } else {
                logger.infof("[ClientCertificateStorage][getKeyManagers] Cannot find certificate %s for client authentication", alias);
            }
        } catch (Exception ex) {
            logger.errorWithCause("[ClientCertificateStorage][getKeyManagers] Failed to load client certificate", ex);
        }
        return null;
    }

    /**
     * Any exception is logged and reported as an absent result rather than thrown.
     */
    public Optional<CertificateMetadata> getClientCertificateMetadata() {
        Optional<CertificateMetadata> result;
        try {
            final KeyStore keyStore = getKeyStore();
            final Certificate certificate = keyStore.getCertificate(getClientAlias());
            result = CertificateUtils.toCertificateInfo(certificate);
        } catch (Exception e) {
            logger.warning("[ClientCertificateStorage][getClientCertificateMetadata] No client certificate found");
            result = Optional.absent();
        }
        return result;
    }

    /**
     * Imports every private key entry of a PKCS12 file into the certificate store. A missing file
     * and any load or store failure are both raised as CallerVerificationException. The stream is
     * closed in every case.
     */
    public void setClientCertificate(final String certificatePath, final String password) throws CallerVerificationException {
        logger.debugf("[ClientCertificateStorage][setClientCertificate] %s", certificatePath);
        InputStream is = null;
        try {
            is = new FileInputStream(certificatePath);
            loadKeyStore(is, password.toCharArray(), "PKCS12");
        } catch (FileNotFoundException e) {
            throw new CallerVerificationException(e);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Runs on the agent wipe action and removes the entry whose alias is derived from the stored
     * certificate id. A KeyStoreException is logged and not rethrown.
     */
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
    public void clearClientCertificateOnWipe() {
        logger.debug("[ClientCertificateStorage][clearClientCertificateOnWipe]");
        try {
            deleteCertificate(getClientAlias());
        } catch (KeyStoreException e) {
            logger.errorWithCause("[ClientCertificateStorage][clearClientCertificateOnWipe] ", e);
        }
    }

    /**
     * The alias is built from issuer and serial. Returns false when no such entry exists or when
     * any step fails.
     */
    public boolean deleteClientCertificate(final String issuer, final String serial) {
        try {
            final String alias = CertificateUtils.buildAlias(issuer, serial);
            if (deleteCertificate(alias)) {
                return true;
            }
        } catch (Exception ex) {
            logger.errorWithCause("[ClientCertificateStorage][getKeyManagers] Failed to load client certificate", ex);
        }
        return false;
    }

    /**
     * When the alias is absent, returns false without changing the store.
     */
    private boolean deleteCertificate(final String alias) throws KeyStoreException {
        boolean result = false;
        if (getKeyStore().containsAlias(alias)) {
            certificateStore.getKeyStore(getPassword()).deleteEntry(alias);
            result = true;
        }
        return result;
    }

    /**
     * Writes the certificate id and a serialized one-entry key store, for restoreFromBundle to
     * read back.
     */
    public void saveIntoBundle(final Bundle bundle) {
        logger.debug("[ClientCertificateStorage][saveIntoBundle] Saving client certificate into bundle");
        bundle.putString(CERT_NAME_KEY, certificateRepository.getCertId());
        bundle.putByteArray(CERT_KEY, getCertificateBytes());
    }

    public void restoreFromBundle(final Bundle bundle) {
        logger.debug("[ClientCertificateStorage][restoreFromBundle] Reading client certificate from bundle");
        // The id is restored even when the certificate bytes are missing or cannot be imported.
        certificateRepository.setCertId(bundle.getString(CERT_NAME_KEY));
        final byte[] data = bundle.getByteArray(CERT_KEY);
        // A missing byte array means nothing was saved, so only the id is taken over.
        if (data == null) {
            logger.info("[ClientCertificateStorage][restoreFromBundle] No client certificate, nothing to import");
        } else {
            final InputStream is = new ByteArrayInputStream(data);
            try {
                // The bytes are read as the default key store type with the provider password,
                // matching how getCertificateBytes wrote them. Import failures are logged, not
                // thrown.
                loadKeyStore(is, getPassword(), KeyStore.getDefaultType());
            } catch (Exception ex) {
                logger.errorWithCause("[ClientCertificateStorage][restoreFromBundle] Cannot import client certificate", ex);
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }
    }

    @Nullable
    private static KeyManager[] wrapKeyManagers(@Nullable final KeyManager[] keyManagers) {
        if (keyManagers == null) {
            return null;
        }
        final KeyManager[] result = new KeyManager[keyManagers.length];
        for (int i = 0; i < keyManagers.length; i++) {
            if (keyManagers[i] instanceof X509KeyManager) {
                result[i] = new ClientKeyManagerWrapper((X509KeyManager) keyManagers[i]);
            } else {
                result[i] = keyManagers[i];
            }
        }
        return result;
    }

    /**
     * Serializes the exported one-entry store with the provider password. The result is EMPTY on a
     * missing alias or any error, and never null.
     */
    private byte[] getCertificateBytes() {
        try {
            final KeyStore keyStore = getKeyStore();
            final String alias = getClientAlias();
            if (keyStore.containsAlias(alias)) {
                logger.infof("[ClientCertificateStorage][getCertificateAsString] Using %s ", alias);
                final KeyStore exported = exportKeyStore(keyStore, alias, getPassword());
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                exported.store(bos, getPassword());
                return bos.toByteArray();
            } else {
                logger.infof("[ClientCertificateStorage][getCertificateAsString] Cannot find certificate %s", alias);
            }
        } catch (Exception ex) {
            logger.errorWithCause("[ClientCertificateStorage][getCertificateAsString] Failed to load client certificate", ex);
        }
        return EMPTY;
    }

    private void loadKeyStore(final InputStream inputStream, final char[] password, final String type)
            throws CallerVerificationException {
        try {
            KeyStore sourceKeyStore = KeyStore.getInstance(type);
            sourceKeyStore.load(inputStream, password);
            // Each alias of the source store is copied in turn. The first entry that fails stops
            // the loop, and entries already stored stay in place.
            for (String certAlias : Iterators.asIterable(sourceKeyStore.aliases())) {
                storeKeyByAlias(certAlias, sourceKeyStore, password);
            }
        } catch (Exception e) {
            throw new CallerVerificationException(e);
        }
    }

    private void storeKeyByAlias(final String alias, final KeyStore keyStore, final char[] password) throws CallerVerificationException {
        try {
            // One password protects both the source store and each of its entries; an entry with a
            // different password fails here.
            final KeyStore.Entry entry = keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
            // Entries without a private key, such as trusted certificates, are skipped with a
            // warning.
            if (entry instanceof PrivateKeyEntry) {
                final PrivateKeyEntry privateKeyEntry = (PrivateKeyEntry) entry;
                final X509Certificate certificate = (X509Certificate) privateKeyEntry.getCertificate();
                // The entry is stored under an alias derived from its certificate's issuer, not
                // its alias in the source. It is protected with the provider password, not the
                // import password.
                final String newAlias = CertificateUtils.getIssuerId(certificate);
                logger.debugf("[ClientCertificateStorage][storeKeyByAlias] Storing client cert %s -> %s", alias, newAlias);
                certificateStore.storePrivateKeyEntry(newAlias, privateKeyEntry, getPassword());
            } else {
                logger.warningf("[ClientCertificateStorage][storeKeyByAlias] Entry does not contain private key %s", entry);
            }
        } catch (Exception e) {
            throw new CallerVerificationException(e);
        }
    }

    private KeyStore exportKeyStore(final KeyStore keyStore, final String alias, final char[] password) throws CallerVerificationException {
        try {
            // The source key is always read with the provider password. The password argument only
            // protects the new entry.
            final Key key = keyStore.getKey(alias, getPassword());
            final Certificate[] certificates = keyStore.getCertificateChain(alias);

            final KeyStore exportKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty store; setKeyEntry fails on a store
            // that was never loaded.
            exportKeyStore.load(null, password);
            // The copy holds exactly one entry under the fixed alias "client certificate", with
            // the key and its full chain.
            exportKeyStore.setKeyEntry("client certificate", key, password, certificates);
            return exportKeyStore;
        } catch (Exception e) {
            throw new CallerVerificationException(e);
        }
    }

    /**
     * The alias is the stored certificate id with non-alphanumeric characters removed.
     */
    private String getClientAlias() {
        logger.debug("[ClientCertificateStorage][getClientAlias]");
        final String clientAlias = CertificateUtils.stripNonAlphanumeric(certificateRepository.getCertId());
        logger.debugf("[ClientCertificateStorage][getClientAlias] %s", clientAlias);
        return clientAlias;
    }

    private KeyStore getKeyStore() {
        // The store is requested again on each call, with the password as currently provided.
        return certificateStore.getKeyStore(getPassword());
    }

    private char[] getPassword() {
        return passwordProvider.getPassword();
    }
}
