/*
 * Declares the contract for a device credential store that installs certificates, private keys,
 * key pairs and raw secrets under an alias, index and type, and that checks, lists and removes
 * them. Each install and remove method reports success as a boolean. The constants hold alias
 * prefixes for listCredentials, a marker for "no index" and the two type codes.
 */
package net.quaritor.mobicontrol.credential;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.Nullable;

public interface CredentialStore {
    String PRIVATE_KEY_PREFIX = "USRPKEY_";
    String CA_CERT_PREFIX = "CACERT_";
    String USER_CERT_PREFIX = "USRCERT_";

    int NO_INDEX = -1;
    int TYPE_USER = 1;
    int TYPE_SYSTEM = 0;

    boolean isSupported();

    boolean hasCredential(String alias, int index);

    boolean installCertificate(String alias, int index, int type, X509Certificate certificate) throws IOException, CertificateEncodingException;

    boolean installCertificates(String alias, int index, int type, X509Certificate... certificates) throws IOException, CertificateEncodingException;

    boolean installPrivateKey(String alias, PrivateKey key, int index, int type);

    boolean installKeyPair(String alias, PrivateKey key, PublicKey publicKey, int index, int type);

    boolean installSecret(String alias, byte[] secret, int index, int type);

    /**
     * May return null, so callers must check the result before reading it.
     */
    @Nullable
    byte[] getSecret(String alias);

    boolean isStorageReady();

    boolean removeCredential(String alias, int index);

    /**
     * Returns strings matching the given prefix, or null, which callers must handle before
     * iterating.
     */
    @Nullable
    String[] listCredentials(String prefix);

    boolean removePrivateKey(String alias);

    boolean removeCertificate(String alias);
}
