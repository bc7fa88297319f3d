/*
 * Contract for a password-protected key store that holds certificates and private keys. Entries
 * can be added from hex text, from X509Certificate objects or from raw bytes, and deleted by key
 * id. The whole store can also be wiped and reopened under a new password. Every method except
 * size takes a password, so callers must hold the one the store was opened or last reset with.
 */
package net.quaritor.ssl.certificate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A key store of certificates, kept in a file and opened with a password.
 */
public interface CertificateStore {
    int size();

    KeyStore getKeyStore(char[] password);

    /**
     * Stores hex-encoded certificates, each under the SHA-1 of its text.
     */
    void storeCertificates(List<String> rootCerts, char[] password) throws CertificateException;

    void storeCertificate(String rootCert, char[] password) throws CertificateException;

    void storeCertificate(String keyID, char[] storePassword, X509Certificate cert) throws KeyStoreException;

    void storeCertificate(String keyID, byte[] certData, char[] storePassword) throws KeyStoreException;

    void storePrivateKeyEntry(String alias, KeyStore.PrivateKeyEntry privateKeyEntry, char[] keyStorePassword) throws KeyStoreException;

    void deleteCertificate(String keyID, char[] storePassword);

    /**
     * Empties the store and opens it again with the new password.
     */
    void resetKeyStore(char[] newPassword);
}
