package net.quaritor.mobicontrol.certificate2;

import android.database.Cursor;

import org.jetbrains.annotations.Nullable;

/**
 * Extends CertificateSource so stored entries can be compared with a source through
 * getCertificates, as CertificateStorageSync does. Both calls may return null, which that sync
 * treats as a failed read.
 */
public interface CertificateStorage2 extends CertificateSource {

    /**
     * Query certificates table
     * @param projection - list of columns to return
     * @param selection - query where clause, may be  null
     * @param selectionArgs - arguments substituted in where clause, may be null
     * @param sortOrder - sorting fields, may be null.
     * @return cursor
     */
    @Nullable
    Cursor queryCertificates(String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Get certificate from the store
     * @param hash certificate hash
     * @param issuer certificate issuer name
     * @return metadata if certificate present in the store, null otherwise
     */
    @Nullable
    CertificateMetadata getCertificate(String hash, String issuer);

    void clear();

    /**
     * Get certificate representation in base64
     * @param issuer certificate issuer name
     * @param serialNumber certificate serial number
     * @return certificate data, may be null
     */
    @Nullable
    String getCertificateData(String issuer, String serialNumber);

    /**
     * Insert certificate to the store.
     * @param certificateMetadata certificate to insert
     */
    void insertCertificate(CertificateMetadata certificateMetadata);

    /**
     * Delete certificate from store.
     * @param certificateMetadata certificate to delete
     */
    void deleteCertificate(CertificateMetadata certificateMetadata);
}
