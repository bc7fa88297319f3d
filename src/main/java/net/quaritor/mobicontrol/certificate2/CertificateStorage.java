package net.quaritor.mobicontrol.certificate2;

import org.jetbrains.annotations.Nullable;

/**
 * Intermediate storage for certificates and their key data.
 */
public interface CertificateStorage {

    /**
     * Stores PKCS certificate to intermediate storage.
     *
     * @param metadata         Certificate descriptor.
     * @param rawPkcsCertificate Raw PKCS certificate file content.
     * @param password         Password to access certificate.
     */
    void store(final CertificateMetadata metadata, final byte[] rawPkcsCertificate, final String password);

    /**
     * Returns key data assigned with specified certificate.
     *
     * @param metadata Certificate reference.
     * @return Key data, or {@code null} if none.
     */
    @Nullable
    byte[] getKeyData(final CertificateMetadata metadata);


    /**
     * Return the certificate alias in the secure storage.
     *
     * @param metadata Certificate reference.
     * @return Opaque alias to certificate in secure storage.
     */
    @Nullable
    String getAlias(final CertificateMetadata metadata);


    /**
     * Removes every stored certificate along with its key data.
     */
    void clear();
}
