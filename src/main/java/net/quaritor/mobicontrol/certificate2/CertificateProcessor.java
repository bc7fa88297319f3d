package net.quaritor.mobicontrol.certificate2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Interface to install,remove certificates, get certificate list.
 */
public interface CertificateProcessor {

    /**
     * Get list of certificate metadata.
     * 
     * @return List of certificates with metadata, may be null
     */
    @Nullable
    List<CertificateMetadata> getCertificates();

    /**
     * Remove certificate from the store
     * 
     * @param issuerCN - issuer
     * @param serialNumber - serial number
     * @return result of the operation.
     */
    boolean removeCertificate(String issuerCN, String serialNumber);

    /**
     * Install certificate in this store
     * 
     * @param alias certificate alias
     * @param certificate certificate data
     * @param certType certificate type: PKCS12 or CERT
     * @param password cert password
     * @param iType import type: silent, ui
     * @return true if certificate installed successfully, false otherwise.
     */
    boolean installCertificate(String alias, byte[] certificate, String certType, String password, String iType);
}
