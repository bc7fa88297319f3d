/*
 * Makes the stored certificate metadata match the certificate source. sync reads both lists, then,
 * only when the keystore is usable and both reads returned non-null, inserts each source entry the
 * storage lacks and deletes each stored entry the source lacks. Matching uses List.contains and so
 * CertificateMetadata.equals, which compares serial number and issuer display names, not alias or
 * dates.
 */
package net.quaritor.mobicontrol.certificate2;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronize certificates in the certificate storage with the ones from the source
 */
@Singleton
public final class CertificateStorageSync {

    private final CertificateSource sourceCertificates;
    private final CertificateStorage2 storage;
    private final KeyStoreLockManager keystore;
    private final LogDispatcher logger;

    @Inject
    public CertificateStorageSync(@NotNull CertificateSource sourceCertificates,
                                  @NotNull CertificateStorage2 storage,
                                  @NotNull KeyStoreLockManager keystore,
                                  @NotNull LogDispatcher logger) {
        this.sourceCertificates = sourceCertificates;
        this.storage = storage;
        this.keystore = keystore;
        this.logger = logger;
    }

    public void sync() {
        // Both lists are read before the keystore check, so the reads happen even when the sync is
        // then skipped.
        List<CertificateMetadata> targetCertificates = storage.getCertificates();
        List<CertificateMetadata> nativeCertificates = sourceCertificates.getCertificates();
        if (!keystore.isUsable()) {
            logger.errorf("[CertificateStorageSync][sync] keystore is locked, not syncing.");
        } else if (nativeCertificates == null || targetCertificates == null) {
            logger.debugf("[CertificateStorageSync][sync] could not read certs. Skipping sync. Native certs = %s, Target certs = %s", nativeCertificates, targetCertificates);
        } else {
            // Example: source {A, B} and storage {B, C} insert A and delete C, leaving B
            // untouched; each contains call is a linear scan.
            for(CertificateMetadata meta : nativeCertificates) {
                if (!targetCertificates.contains(meta)) {
                    storage.insertCertificate(meta);
                    logger.debugf("[CertificateStorageSync][sync] Adding native cert: %s, sn: %S", meta.getIssuerDN(), meta.getSerialNumber());
                }
            }
            for(CertificateMetadata meta : targetCertificates) {
                if (!nativeCertificates.contains(meta)) {
                    storage.deleteCertificate(meta);
                    logger.debugf("[CertificateStorageSync][sync] Removing cert: %s, sn: %S", meta.getIssuerDN(), meta.getSerialNumber());
                }
            }
        }
    }
}
