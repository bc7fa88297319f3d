package net.quaritor.mobicontrol.certificate2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Generic Interface to be supported by certificate storages.
 */
interface CertificateStore2 {

    /**
     * Get list of certificate metadata of this store.
     * 
     * @return list of certificate metadata, may be null
     */
    @Nullable
    List<CertificateMetadata> getAllCertificates();

    /**
     * Remove certificate from the store
     * 
     * @param issuerCN - certificate issuer CN
     * @param serialNumber - certificate serial number
     * @return true if certificate was removed, false otherwise.
     */
    boolean deleteCertificate(String issuerCN, String serialNumber);

    /**
     * Install certificate in this store
     * 
     * @param alias certificate/key alias/name
     * @param certificate certificate data
     * @param certType certificate type: PKCS12 or CERT
     * @param password cert password
     * @param iType import type: silent, ui
     * @return true if certificate installed successfully, false otherwise
     */
    boolean addCertificate(String alias, byte[] certificate, String certType, String password, String iType);
}
