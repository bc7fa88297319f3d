/*
 * Reinstalls stored certificates into the device credential storage when the master certificate is
 * missing. Any of the four subscribed actions triggers onReceive, which first tries to unlock the
 * key store with the padded serial and resets the store if that fails. When the store ends up
 * usable, the rest of the work moves to the executor. That background task installs the master
 * certificate and then walks the processor's certificate list. For each entry it reads the raw
 * bytes and pass value from persistent metadata storage and hands them to the certificate
 * installer.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import static net.quaritor.mobicontrol.util.Preconditions.checkNotNull;

@AutoRegister
public class CertificateRestoreManager {
    private final KeyStoreLockManager credentialStorage;
    private final CertificateInstaller certificateInstaller;
    final LogDispatcher logger;
    private final PersistentCertificateMetadataStorage metadataStorage;
    private final CertificateProcessor certificateSource;
    final MasterCertificateInstaller credentialSync;
    private final ExecutorService executor;

    @Inject
    public CertificateRestoreManager(KeyStoreLockManager credentialStorage, CertificateInstaller certificateInstaller, LogDispatcher logger,
                                     PersistentCertificateMetadataStorage metadataStorage, CertificateProcessor certificateSource,
                                     MasterCertificateInstaller credentialSync, ExecutorService executor) {
        this.credentialStorage = credentialStorage;
        this.certificateInstaller = certificateInstaller;
        this.logger = logger;
        this.metadataStorage = metadataStorage;
        this.certificateSource = certificateSource;
        this.credentialSync = credentialSync;
        this.executor = executor;
    }

    @SuppressWarnings("EventListener")
    @Subscribe({
            @ActionFilter("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET"),
            @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT"),
            @ActionFilter("net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET"),
            @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled")})
    public void onReceive(final Message2 message) throws MessageException {
        // All work is gated on the master certificate being absent; while it is present every
        // subscribed event is ignored.
        if (credentialSync.isMasterCertificateAbsent()) {
            KeyStoreState state = credentialStorage.getState();
            // Only the two password-required states trigger an unlock attempt; any other state
            // goes straight to the usability check below.
            if (state == KeyStoreState.REQUIRE_STORAGE_PASSWORD || state == KeyStoreState.REQUIRE_DEVICE_PASSWORD) {
                String input = credentialStorage.getPaddedSerial();
                if (!credentialStorage.unlockWithPassword(input)) {
                    logger.warningf("[%s][receive] : Failed to unlock the credentials storage. Reset and init the storage.", getClass());
                    // After a failed unlock the store is reset and unlocked once more with the
                    // same padded serial; that second result is not checked, so the isUsable test
                    // below decides whether restoring proceeds.
                    credentialStorage.resetKeyStore();
                    credentialStorage.unlockWithPassword(input);
                }
            }
            if (credentialStorage.isUsable()) {
                // Installation runs on the executor instead of the delivering thread, and within
                // that one task the master certificate is installed before any stored certificate.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        logger.debugf("[%s][receive] : Credentials Storage is unlocked, restoring certificates ", getClass());
                        credentialSync.installMasterCertificate();
                        restoreCertificates();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the processor returns null. Each entry's bytes and pass value are looked
     * up by issuer and serial in the metadata table; bytes that CertificateUtils accepts as X.509
     * are installed with type CERT, and anything else is installed as PKCS12.
     */
    final void restoreCertificates() {
        List<CertificateMetadata> certs = certificateSource.getCertificates();
        if (certs != null) {
            for (CertificateMetadata cert : certs) {
                logger.debugf("[%s][restoreCertificate] : {%s} certs to be installed ... ", getClass(), cert.getAlias());
                byte[] rawData = metadataStorage.getKeyData(cert);
                checkNotNull(rawData, "rawData should not be null");
                if (rawData != null) {
                    String type = CertificateUtils.isValidX509(rawData) ? "CERT" : "PKCS12";
                    // The pass column value, read through getAlias, becomes the installer's last
                    // argument; the boolean result is only logged, so one failed entry does not
                    // stop the loop.
                    boolean res = certificateInstaller.installCredential(cert.getAlias(), rawData, type, metadataStorage.getAlias(cert));
                    logger.debugf("[%s][restoreCertificate] : restoring certificate with alias %s: success: %s ", getClass(), cert.getAlias(), res);
                }
            }
        }
    }
}
