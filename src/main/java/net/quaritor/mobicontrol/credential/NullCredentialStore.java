/*
 * Gives callers a CredentialStore to hold where no real store is used. Because isSupported and
 * isStorageReady both report false, a caller that checks them first can skip the install and
 * remove calls entirely. The install methods declare IOException and CertificateEncodingException
 * only to match the interface; none of them throws.
 */
package net.quaritor.mobicontrol.credential;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.Nullable;

/**
 * Credential store implementation which does not make any ops on the device.
 * It returns false for every operation, an empty secret and no credential list.
 */
public class NullCredentialStore implements CredentialStore {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean hasCredential(final String name, final int index) {
        return false;
    }

    /**
     * The uid and flags parameters take the interface's index and type by position, and here they
     * are ignored.
     */
    @Override
    public boolean installCertificate(final String alias, final int uid, final int flags, final X509Certificate certificate) throws IOException, CertificateEncodingException {
        return false;
    }

    @Override
    public boolean installCertificates(final String alias, final int uid, final int flags, final X509Certificate... certificates) throws IOException, CertificateEncodingException {
        return false;
    }

    @Override
    public boolean installPrivateKey(final String alias, final PrivateKey key, final int uid, final int flags) {
        return false;
    }

    @Override
    public boolean installKeyPair(final String alias, final PrivateKey key, final PublicKey publicKey, final int uid, final int flags) {
        return false;
    }

    @Override
    public boolean installSecret(final String secretName, final byte[] data, final int uid, final int flags) {
        return false;
    }

    /**
     * Returns a new empty array instead of null, even though the interface allows null, so a
     * caller reading its length gets zero rather than an exception.
     */
    @Override
    public byte[] getSecret(final String secretName) {
        return new byte[]{};
    }

    @Override
    public boolean isStorageReady() {
        return false;
    }

    @Override
    public boolean removeCredential(final String alias, final int uid) {
        return false;
    }

    @Override
    @Nullable
    public String[] listCredentials(final String prefix) {
        // Null rather than an empty array, so any caller iterating the result must test for null
        // first.
        return null;
    }

    @Override
    public boolean removePrivateKey(final String alias) {
        return false;
    }

    @Override
    public boolean removeCertificate(final String alias) {
        return false;
    }
}
