/*
 * Installs, deletes and lists managed certificates, and holds back installs that cannot run yet in
 * a pending store until the credential storage becomes usable. addCertificate parses the raw bytes
 * into metadata and checks the storage state. It skips reinstalling when the installer reports a
 * valid copy, otherwise detects PKCS12 versus CERT and installs, and on failure queues the bytes
 * as a silent pending entry. installPendingCertificates replays every queued entry through
 * addCertificate and then empties the queue, or asks for an unlock when storage is not usable.
 * Subclasses supply three hooks: certificate changed, pending queue empty, and storage unlocked,
 * the last fired from bus messages.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;

import com.google.common.base.Optional;

import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@AutoRegister
public abstract class BaseCertificateManager implements CertificateStore2 {

    /**
     * Keystore lock state: queried for usability, asked to unlock, and its pending-unlock request
     * cleared once nothing is waiting.
     */
    private final KeyStoreLockManager credentialStorage;
    /**
     * Local records of installed certificate metadata, looked up by issuer name plus serial
     * number; getAllCertificates returns its list directly.
     */
    private final CertificateStorage2 certStorage;
    protected final CertificateInstaller certificateStore;
    /**
     * Receives the raw bytes and password of each certificate this class installs or syncs, keyed
     * by its metadata.
     */
    private final CertificateStorage certificateStorage;
    /**
     * Queue of certificates waiting for usable storage; entries are keyed by issuer name and
     * serial number.
     */
    private final PendingCertificateStore pendingCertificateStore;
    private final MessageBus messenger;
    private final Context context;
    private final LogDispatcher logger;

    /**
     * Constructs certificate manager.
     *
     * @param credentialStorage       KeyStore manager.
     * @param certificateStore        System certificate manager.
     * @param certStorage             System CERT info manager.
     * @param certificateStorage      KeyStore implementation
     * @param pendingCertificateStore Pending certificate store.
     * @param messenger               message bus.
     * @param context                 application context
     * @param logger                  The {@link LogDispatcher} instance to use for logging.
     */
    public BaseCertificateManager(final KeyStoreLockManager credentialStorage, final CertificateInstaller certificateStore,
            final CertificateStorage2 certStorage, final CertificateStorage certificateStorage,
            final PendingCertificateStore pendingCertificateStore, final MessageBus messenger, final Context context,
            final LogDispatcher logger) {
        this.credentialStorage = credentialStorage;
        this.certificateStore = certificateStore;
        this.certStorage = certStorage;
        this.certificateStorage = certificateStorage;
        this.pendingCertificateStore = pendingCertificateStore;
        this.messenger = messenger;
        this.context = context;
        this.logger = logger;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected CertificateInstaller getCertificateStore() {
        return certificateStore;
    }

    public KeyStoreLockManager getCredentialStorage() {
        return credentialStorage;
    }

    /**
     * Returns true when the certificate was installed now or a valid copy was already present.
     * Returns false when the bytes could not be parsed, storage was not usable, or installation
     * failed; in the last two cases the bytes are queued for a later retry. serverAlias is used
     * only to name the certificate in the unreadable-data error message, because the installed
     * alias comes from the parsed metadata.
     */
    @Override
    public boolean addCertificate(final String serverAlias, final byte[] rawData,
            final String certType, final String password, final String storeMode) {
        logger.debug("[BaseCertificateManager][addCertificate] begin");

        Optional<CertificateMetadata> certificateMetadataOptional = parseCertificate(rawData, password);
        boolean isMetadataReadable = isMetadataPresent(serverAlias, certificateMetadataOptional);
        if (!isMetadataReadable) {
            logger.debug("[BaseCertificateManager][addCertificate] metadata is not present");
            return false;
        }

        CertificateMetadata certificateMetadata = getMetadataOrNull(certificateMetadataOptional);
        if (certificateMetadata == null) {
            logger.warning("[BaseCertificateManager][addCertificate] No certificate metadata found");
            return false;
        }
        // The alias is the parsed subject ID: subject CN "My CA" with a serial that converts to
        // "0A1B" gives "MyCA0A1B".
        String alias = certificateMetadata.getAlias();

        // When storage is not usable, this check has already queued the certificate and requested
        // an unlock, so false here is not a final rejection.
        boolean isStorageUsable = isCredentialStorageUsable(rawData, certType, password, certificateMetadata);
        if (!isStorageUsable) {
            logger.debug("[BaseCertificateManager][addCertificate] credential storage is not usable");
            return false;
        }

        // A true answer from the installer stops the method here with true, after only the local
        // records are filled in, so the credential is not installed a second time.
        boolean isCertificateAlreadyInstalled = isCertificateAlreadyInstalled(rawData, password, certificateMetadata, alias);
        if (isCertificateAlreadyInstalled) {
            logger.debug("[BaseCertificateManager][addCertificate] certificate already installed");
            return true;
        }

        // The type is decided from the bytes: if they load as a PKCS12 keystore with this password
        // it is PKCS12, otherwise CERT, and a different caller-supplied type is overridden.
        String detectedCertificateType = CertificateUtils.detectCertificateType(rawData, password);
        String actualCertificateType = getActualCertificateType(certType, detectedCertificateType);
        boolean result = installCertificate(rawData, actualCertificateType, password, certificateMetadata, alias);
        logger.debugf("[BaseCertificateManager][addCertificate] certificate installation result: %s", result);

        // A failed install is queued under the issuer display name and serial, so
        // installPendingCertificates retries it the next time storage is usable.
        if (!result) {
            final String displayName = CertificateUtils.getDisplayName(certificateMetadata.getIssuerDN());
            final String serialNumber = certificateMetadata.getSerialNumber();
            addSilentPendingInstall(rawData, certType, password, displayName, serialNumber);
        }

        // Runs whatever the install result was, so subclasses learn when no certificates are left
        // waiting.
        handleNoPendingCertificates();
        return result;
    }

    /**
     * Drops any pending entry first, so a queued copy is not installed later. The installed copy
     * is removed through the installer with the flag false and then true; the non-short-circuit |
     * makes both calls run. The local record is deleted and true returned if either call reports
     * success. Any exception is logged and gives false.
     */
    @Override
    public boolean deleteCertificate(final String issuerDN, final String serialNumber) {
        logger.debugf("[BaseCertificateManager][deleteCertificate] Issuer: %s, SN: %s", issuerDN, serialNumber);
        pendingCertificateStore.removePendingCertificate(issuerDN, serialNumber);

        // With the queue empty there is nothing left to unlock storage for, so the outstanding
        // unlock request is cleared and the subclass is told.
        if (pendingCertificateStore.getPendingCertificates().isEmpty()) {
            credentialStorage.clearPendingUnlock();
            onPendingCertificatesEmpty();
        }

        try {
            final CertificateMetadata info = certStorage.getCertificate(issuerDN, serialNumber);
            // With no local record nothing is removed, and the method falls through to false.
            if (info == null) {
                logger.warningf("[BaseCertificateManager][deleteCertificate][cert] Nothing to delete cert[%s]", serialNumber);

            } else if (certificateStore.setCredentialEnabled(info.getAlias(), false) | certificateStore.setCredentialEnabled(info.getAlias(), true)) {
                logger.infof("[BaseCertificateManager][deleteCertificate][cert] Certificate deleted [%s]", serialNumber);
                certStorage.deleteCertificate(info);
                return true;
            } else {
                logger.errorf("[BaseCertificateManager][deleteCertificate][cert]Failed to delete certificate [%s]", info.getAlias());
            }
        } catch (Exception ex) {
            logger.errorWithCause("[BaseCertificateManager][deleteCertificate][cert] General error in deleting CERT", ex);
        }

        return false;
    }

    @Override
    public List<CertificateMetadata> getAllCertificates() {
        return certStorage.getCertificates();
    }

    /**
     * Called after an already-installed certificate has had its local records synced.
     */
    protected abstract void onCertificateChanged();

    /**
     * Called whenever the pending queue is found empty after an add or a delete.
     */
    protected abstract void onPendingCertificatesEmpty();

    /**
     * Called from onMessageReceived when a subscribed action arrives while storage is usable.
     */
    protected abstract void onCredentialStorageUnlocked();

    /**
     * Returns the detected type in both branches, since the else branch runs only when the strings
     * are equal. The warning marks that the caller's type was replaced: caller CERT with PKCS12
     * bytes yields PKCS12.
     */
    private String getActualCertificateType(String certType, String detectedCertificateType) {
        String actualCertType = detectedCertificateType;

        if (!detectedCertificateType.equals(certType)) {
            logger.warningf("[BaseCertificateManager][getActualCertificateType][cert] Corrected Certificate type to %s", actualCertType);
        } else {
            actualCertType = certType;
        }

        return actualCertType;
    }

    private void handleNoPendingCertificates() {
        if (pendingCertificateStore.getPendingCertificates().isEmpty()) {
            onPendingCertificatesEmpty();
        }
    }

    /**
     * A true result from the installer's removeCredential is taken to mean the certificate is
     * already present. Local records are then synced and onCertificateChanged fires.
     */
    private boolean isCertificateAlreadyInstalled(byte[] rawData, String password, CertificateMetadata certificateMetadata, String alias) {
        boolean certAlreadyInstalled = certificateStore.removeCredential(alias);

        if (certAlreadyInstalled) {
            logger.warning("[BaseCertificateManager][isCertificateAlreadyInstalled][cert] Certificate already installed, performing CERT sync ..");
            syncExistingCertificate(certificateMetadata, rawData, password);
            onCertificateChanged();
            return true;
        }

        return false;
    }

    @Nullable
    private CertificateMetadata getMetadataOrNull(@NotNull Optional<CertificateMetadata> certificateMetadataOptional) {
        return certificateMetadataOptional.orNull();
    }

    /**
     * Any state other than USABLE queues the certificate as a silent pending install, which also
     * requests an unlock, and reports false.
     */
    private boolean isCredentialStorageUsable(byte[] rawData, String certType, String password, CertificateMetadata certificateMetadata) {
        KeyStoreState storeState = credentialStorage.getState();

        if (storeState != KeyStoreState.USABLE) {
            logger.warningf("[BaseCertificateManager][isCredentialStorageUsable][cert] Certificate storage is unusable. State[%s]", storeState);

            String displayName = CertificateUtils.getDisplayName(certificateMetadata.getIssuerDN());
            String serialNumber = certificateMetadata.getSerialNumber();
            addSilentPendingInstall(rawData, certType, password, displayName, serialNumber);
            return false;
        }

        return true;
    }

    /**
     * Absent metadata means the bytes parsed neither as X.509 nor as a PKCS12 keystore holding an
     * X.509 certificate. The server alias then names the certificate in a DEVICE_ERROR message
     * sent on the bus.
     */
    private boolean isMetadataPresent(String alias, Optional<CertificateMetadata> certificateMetadataOptional) {
        if (!certificateMetadataOptional.isPresent()) {
            logger.warningf("[BaseCertificateManager][isMetadataPresent] Cannot read X509 certificate from raw data, probably it is CERT, \n" +
                    "constructed alias from CERT name as %s", alias);

            final String unknown = context.getString(StringResourceIds.unknown);
            // The name is the localized unknown label followed by the alias in braces.
            final String certificateName = unknown + " {" + alias + "}";
            final String errorMessage = context.getString(StringResourceIds.certificate_install_fail, certificateName);

            messenger.sendMessage(DsMessage.createWithSeverity(errorMessage, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
            return false;
        }

        return true;
    }

    /**
     * Writes the local record and stored bytes only when no record exists for this issuer display
     * name and serial, so repeated adds of an installed certificate do not duplicate records.
     */
    private void syncExistingCertificate(final CertificateMetadata info, final byte[] rawCertificate, final String password) {
        final CertificateMetadata oldInfo = certStorage.getCertificate(CertificateUtils.getDisplayName(info.getIssuerDN()), info.getSerialNumber());
        if (oldInfo == null) {
            certStorage.insertCertificate(info);
            certificateStorage.store(info, rawCertificate, password);
        }
    }

    /**
     * Overridable parsing step; the default tries X.509 first, then PKCS12 with the password.
     */
    protected Optional<CertificateMetadata> parseCertificate(byte[] rawData, final String password) {
        return CertificateUtils.parseCertificateInfo(rawData, password);
    }

    /**
     * Local records are written and device info is requested only after the installer accepts the
     * credential; on refusal nothing is recorded.
     */
    protected boolean installCertificate(final byte[] rawCertificate, final String certType, final String password,
            final CertificateMetadata info, final String alias) {
        if (certificateStore.installCredential(alias, rawCertificate, certType, password)) {
            certStorage.insertCertificate(info);
            certificateStorage.store(info, rawCertificate, password);
            notifySuccessfulInstallation();
            return true;
        }

        return false;
    }

    private void notifySuccessfulInstallation() {
        logger.warning("[BaseCertificateManager][notifySuccessfulInstallation] Sending device info");
        // Posts the send-device-info service command on the bus after each successful install.
        messenger.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
    }

    /**
     * Reads the queue before checking state. With usable storage, each entry goes back through
     * addCertificate under an alias built from the issuer display name and serial, and each
     * failure is reported as a DEVICE_ERROR message. The whole queue is then cleared, failed
     * entries included, so each replay is tried once. With storage not usable and entries waiting,
     * an unlock is requested instead.
     */
    protected void installPendingCertificates() {
        List<PendingCertificate> pending = pendingCertificateStore.getPendingCertificates();
        KeyStoreState status = credentialStorage.getState();
        if (status == KeyStoreState.USABLE) {
            // Storage is usable, so any outstanding unlock request is withdrawn before the replay.
            credentialStorage.clearPendingUnlock();

            if (!pending.isEmpty()) {
                logger.debugf("[BaseCertificateManager][installPendingCertificates] Installing pending CERTs, count=%s", pending.size());

                for (PendingCertificate certificate : pending) {
                    boolean installed = addCertificate(CertificateUtils.buildAlias(CertificateUtils.getDisplayName(certificate.getIssuerDn()), certificate.getSerialNumber()),
                            certificate.getCertificate(), certificate.getCertificateType(), certificate.getStore(), certificate.getMode());
                    if (!installed) {
                        logger.errorf("[BaseCertificateManager][installPendingCertificates] Failed to install certificate with alias '%s'", certificate.getPassword());
                        messenger.sendMessage(DsMessage.createWithSeverity(context.getString(StringResourceIds.certificate_install_fail, certificate.getPassword()),
                                SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
                    }
                }

                pendingCertificateStore.clearPendingCertificates();
                logger.warning("[BaseCertificateManager][installPendingCertificates] Cleared pending CERTs ..");
            }

        } else if (!pending.isEmpty()) {
            logger.warningf("[BaseCertificateManager][installPendingCertificates] Cannot install pending CERTs, storage status=%s", status);
            logger.debug("[BaseCertificateManager][installPendingCertificates] Requesting storage unlock ..");
            credentialStorage.unlock(false);
        }
    }

    /**
     * Stores certificate as pending for later installation.
     *
     * @param rawCertificate Certificate.
     * @param certType       Certificate type.
     * @param password       Certificate password.
     * @param issuerDN       Issuer's DN.
     * @param serialNumber   Certificate serial number.
     * @param alias          Certificate alias.
     * @param privateKey     Private key. {@code null} if unavailable.
     * @param publicKey      Public key. {@code null} if unavailable.
     * @param certStore      Certificate storage mode.
     */
    protected void addForPendingInstall(final byte[] rawCertificate,
            final String certType,
            final String password,
            final String issuerDN,
            final String serialNumber,
            final String alias,
            @Nullable final byte[] privateKey,
            @Nullable final byte[] publicKey,
            final String certStore) {

        // An entry with the same issuer and serial is not stored twice; the existing one is kept
        // unchanged.
        if (pendingCertificateStore.findPendingCertificate(issuerDN, serialNumber) == null) {
            logger.infof("[BaseCertificateManager][addForPendingInstall] Storing cert '%s-%s' for later installation",
                    issuerDN, serialNumber);

            pendingCertificateStore.addPendingCertificate(issuerDN, serialNumber, rawCertificate, certType, password, alias, privateKey, publicKey, certStore);
        } else {
            logger.infof("[BaseCertificateManager][addForPendingInstall] Certificate '%s-%s' is already in pending storage",
                    issuerDN, serialNumber);
        }

        // The unlock request runs even when the entry was a duplicate, as long as storage is not
        // usable.
        final KeyStoreState state = credentialStorage.getState();
        if (state != KeyStoreState.USABLE) {
            logger.warning("[BaseCertificateManager][addForPendingInstall] Requesting credential storage to be unlocked!");

            credentialStorage.unlock(false);
        }
    }

    /**
     * Queues with no key material and storage mode "silent". The alias strips non-alphanumerics
     * from display name plus serial: "My CA" and "0A1B" give "MyCA0A1B".
     */
    private void addSilentPendingInstall(final byte[] rawData, final String certType, final String certPassword, final String displayName, final String serialNumber) {
        String alias = CertificateUtils.buildAlias(displayName, serialNumber);
        addForPendingInstall(rawData, certType, certPassword, displayName, serialNumber, alias, null, null, "silent");
    }


    /**
     * Any of the three filtered actions leads to a usability check. The subclass hook runs only
     * when storage is usable, so a message that arrives while storage is locked has no effect.
     */
    @Subscribe(
            filters = {
                    @ActionFilter(action = "net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET"),
                    @ActionFilter(action = "net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT"),
                    @ActionFilter(action = "net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET")
            }
    )
    public void onMessageReceived(final Message2 message) {
        getLogger().debugf("[BaseCertificateManager][receive] Got message: %s", message);
        if (getCredentialStorage().isUsable()) {
            onCredentialStorageUnlocked();
        }
    }

}
