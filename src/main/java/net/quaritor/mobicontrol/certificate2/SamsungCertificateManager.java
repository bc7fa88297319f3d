/*
 * Samsung-specific certificate manager layered on BaseCertificateManager. addCertificate parses
 * incoming bytes and routes them three ways: a direct install, a pending entry kept while the
 * credential storage is locked, or an interactive install that installs the CA chain and queues
 * the bundle for a UI step. A single INSTALL_CERTIFICATE pending action stands for the whole
 * pending queue; it is created when the first entry is queued and removed once the queue is empty.
 * PKCS12 installs also go into the AnyConnect VPN keystore when the device offers a VPN policy.
 * Deletion falls back to reinstalling the stored copy and deleting it again. Inventory changes
 * trigger a sync through CertificateStorageSync.
 */
package net.quaritor.mobicontrol.certificate2;

import android.app.enterprise.CertificateInfo;
import android.app.enterprise.EnterpriseVpnPolicy;
import android.content.Context;
import android.os.Build;

import com.google.common.base.Optional;

import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.device.AndroidPlatform;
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
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.vpn.VpnPolicyProvider;

import org.jetbrains.annotations.Nullable;

@Singleton
@AutoRegister
public class SamsungCertificateManager extends BaseCertificateManager {
    /**
     * Returned when a VPN-keystore certificate cannot be encoded, so that entry does not match the
     * incoming data.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final DeviceAdministrationManager adminManager;
    private final CertificateStorage2 certificateStorage2;
    private final CertificateStorage certificateDataStore;
    private final PendingCertificateStore pendingStorage;
    final PendingActionManager pendingActionManager;
    private final ExecutorService executor;
    private final CertificateStorageSync refresher;
    private final MessageBus messageBus;
    private final Context context;
    /**
     * Resolved once in the constructor; absent when the provider offers no enterprise VPN policy,
     * which turns off the AnyConnect steps.
     */
    private final Optional<EnterpriseVpnPolicy> vpnPolicy;

    @Inject
    public SamsungCertificateManager(CertificateInstaller certificateInstaller, KeyStoreLockManager keyStoreLockManager,
                                     VpnPolicyProvider vpnPolicyProvider, DeviceAdministrationManager adminManager, CertificateStorage2 certificateStorage2,
                                     CertificateStorage certificateDataStore, CertificateStorageSync refresher, PendingCertificateStore pendingStorage,
                                     PendingActionManager pendingActionManager, ExecutorService executor, MessageBus messageBus, Context context,
                                     LogDispatcher logger) {
        super(keyStoreLockManager, certificateInstaller, certificateStorage2, certificateDataStore, pendingStorage, messageBus, context, logger);
        this.adminManager = adminManager;
        this.certificateStorage2 = certificateStorage2;
        this.certificateDataStore = certificateDataStore;
        this.pendingStorage = pendingStorage;
        this.pendingActionManager = pendingActionManager;
        this.executor = executor;
        this.refresher = refresher;
        this.messageBus = messageBus;
        this.context = context;
        vpnPolicy = vpnPolicyProvider.getVpnPolicy();
    }

    @Subscribe({@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup")})
    public void onPostStartup(Message2 message) {
        // Syncs only when the startup message is addressed to the admin-enabled destination and
        // device admin is active.
        if (message.isDestination("net.quaritor.mobicontrol.admin.onEnabled") && adminManager.isAdminActive()) {
            refresher.sync();
        }
    }

    /**
     * Drains the pending queue. Non-UI entries, and UI entries without a CA certificate, are
     * removed and passed back to addCertificate. The entry's password, certificate bytes, type,
     * store and mode fill the fileName, rawData, alias, password and mode parameters in that
     * order. When several entries need the UI, only the last one seen is shown.
     */
    final void handleNoPendingCertificates() {
        List<PendingCertificate> certsToInstall = pendingStorage.getPendingCertificates();
        PendingCertificate uiCert = null;
        for (PendingCertificate cert : certsToInstall) {
            if (!cert.isUiMode() || !cert.hasCaCertificate()) {
                pendingStorage.removePendingCertificate(cert.getIssuerDn(), cert.getSerialNumber());
                addCertificate(cert.getPassword(), cert.getCertificate(),
                        cert.getCertificateType(), cert.getStore(), cert.getMode());
            } else {
                uiCert = cert;
            }
        }
        if (uiCert != null) {
            showInstallationUi(uiCert);
        }
    }

    private boolean showInstallationUi(PendingCertificate pendingCert) {
        LogDispatcher logger = getLogger();
        // The installer UI is started only while the credential storage is usable; otherwise the
        // entry stays queued for the next unlock.
        KeyStoreState state = getCredentialStorage().getState();
        if (state != KeyStoreState.USABLE) {
            logger.warningf("[SamsungCertificateManager][showInstallationUI][cert] Certificate storage is unusable. State[%s]", state);
        } else {
            String alias = pendingCert.getPassword();
            // A successful removeCredential for the entry's password value is treated as meaning
            // the certificate is already installed, so a sync runs instead of the install
            // activity.
            if (getCertificateStore().removeCredential(alias)) {
                logger.warning("[SamsungCertificateManager][showInstallationUI][cert] Certificate already installed, performing CERT sync ..");
                onCertificateChanged();
            } else {
                PkcsKeyBundle.startInstallActivity(context, logger, pendingCert.getPassword(), pendingCert.getStore());
            }
        }
        return true;
    }

    @Override
    protected void onCertificateChanged() {
        refresher.sync();
    }

    @Override
    protected boolean installCertificate(byte[] rawData, String certType, String password, CertificateMetadata certificateData, String conflictSafeAlias) {


        //install the certs into the stores
        if (certType.equals("PKCS12") && vpnPolicy.isPresent()) {
            //Only if the certificate is not yet installed
            if (!isInAnyConnectKeystore(rawData)) {
                if (vpnPolicy.get().installClientCertificate("anyconnect", rawData, password)) {
                    getLogger().debugf("[SamsungCertificateManager][doCertificateInstallation] Installed CERT with alias {%s} into the AnyConnect VPN keystore", conflictSafeAlias);
                } else {
                    getLogger().errorf("[SamsungCertificateManager][doCertificateInstallation] Failed to install CERT with alias {%s} into the AnyConnect VPN keystore", conflictSafeAlias);
                }
            }

        }

        return super.installCertificate(rawData, certType, password, certificateData, conflictSafeAlias);
    }

    private static byte[] getEncodedCertificate(CertificateInfo info) {
        byte[] result;

        try {
            result = info.getCertificate().getEncoded();
        } catch (CertificateEncodingException e) {
            result = EMPTY_BYTES;
        }

        return result;
    }

    /**
     * Compares the encoded form of each AnyConnect client certificate byte for byte with the given
     * data; a null list counts as not present. Call only when vpnPolicy is present, because get()
     * is used unconditionally.
     */
    private boolean isInAnyConnectKeystore(byte[] rawData) {
        CertificateInfo certfInfo = null;
        List<CertificateInfo> list = vpnPolicy.get().getClientCertificates("anyconnect");
        if (list != null) {
            Iterator<CertificateInfo> iter = list.iterator();
            while (iter.hasNext()) {
                CertificateInfo info = iter.next();
                if (Arrays.equals(getEncodedCertificate(info), rawData)) {
                    certfInfo = info;
                    break;
                }
            }
        }
        return certfInfo != null;
    }

    /**
     * Adds the entry to pending storage and creates the INSTALL_CERTIFICATE pending action only if
     * none exists, so several queued certificates share one action.
     */
    protected void queuePendingInstall(byte[] rawData, String certType, String password, String issuerName, String serialNumber, String conflictSafeAlias,
                                       @Nullable byte[] publicKeyData, @Nullable byte[] privateKeyData, String mode) {
        addForPendingInstall(rawData, certType, password, issuerName, serialNumber, conflictSafeAlias, publicKeyData, privateKeyData, mode);
        if (pendingActionManager.getByType(PendingActionType.INSTALL_CERTIFICATE).isEmpty()) {
            PendingAction pendingAction = new PendingAction(PendingActionType.INSTALL_CERTIFICATE,
                    context.getString(StringResourceIds.pending_certificate_installation_label),
                    context.getString(StringResourceIds.pending_certificate_installation_detail)
            );
            pendingActionManager.add(pendingAction);
        }
    }

    /**
     * Installs every CA certificate of the given chain under the given alias with a "CACERT_" prefix.
     *
     * @param chain of certificates
     * @param alias of the cert
     */
    public void installCertificateChain(Certificate[] chain, String alias) {
        // Each chain element is cast to X509Certificate, and only those CertificateUtils deems CA
        // certificates are installed. An encoding failure is logged and the loop continues with
        // the next element.
        for (Certificate cert : chain) {
            X509Certificate myCert = (X509Certificate) cert;

            if (CertificateUtils.isCaCertificate(myCert)) {
                try {
                    certificateStore.installCredential(alias, myCert.getEncoded(), "CACERT_", "");
                } catch (CertificateEncodingException e) {
                    getLogger().errorWithCause("[%s][installCertificateChain] error :", e);
                }
            }
        }
    }

    @Override
    protected void onPendingCertificatesEmpty() {
        // Removes the shared pending action created in queuePendingInstall once nothing is left to
        // install.
        pendingActionManager.deleteByType(PendingActionType.INSTALL_CERTIFICATE);
    }

    @Override
    public boolean addCertificate(final String fileName,
                                  byte[] rawData,
                                  String alias,
                                  final String password,
                                  String mode) {

        LogDispatcher logger = getLogger();
        boolean result = true;
        // Unparseable data sends an ERROR device message naming the file and returns false;
        // nothing is stored or queued.
        final Optional<CertificateMetadata> certificateInfo = CertificateUtils.parseCertificateInfo(rawData, password);
        if (!certificateInfo.isPresent()) {
            logger.errorf("[SamsungCertificateManager][addCertificate][cert] Cannot convert data into cert object fileName[%s]", fileName);

            messageBus.sendMessage(DsMessage.createWithSeverity(
                    context.getString(StringResourceIds.certificate_install_fail,
                            context.getString(StringResourceIds.unknown) + " {" + fileName + "}"),
                    SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
            result = false;
        } else {
            CertificateMetadata certMetadata = certificateInfo.get();
            String conflictSafeAlias = certMetadata.getAlias();
            // As in showInstallationUi, a successful removeCredential for the parsed alias is read
            // as already installed, and only a sync runs.
            if (certificateStore.removeCredential(conflictSafeAlias)) {
                logger.warning("[SamsungCertificateManager][addCertificate][cert] Certificate already installed, performing CERT sync ..");
                onCertificateChanged();
            } else {
                // The type is detected from the bytes and password; the alias argument, which
                // carries the caller's declared type, is only compared for logging, and the
                // detected type is used from here on.
                String certType = CertificateUtils.detectCertificateType(rawData, password);
                if (!certType.equals(alias)) {
                    logger.warningf("[SamsungCertificateManager][addCertificate][cert] Corrected Certificate type to %s", certType);
                }
                // A non-usable storage state only affects the silent or non-PKCS12 path below;
                // interactive installs proceed regardless.
                boolean deviceInLocked = false;

                KeyStoreState storageState = getCredentialStorage().getState();
                if (storageState != KeyStoreState.USABLE) {
                    logger.warningf("[SamsungCertificateManager][addCertificate][cert] Certificate storage is unusable. State[%s]", storageState);
                    deviceInLocked = true;
                }

                // The interactive path applies to PKCS12 outside silent mode. If the bundle has no
                // private key, or fails to parse, nothing is installed or queued and the method
                // returns true.
                if (!"silent".equalsIgnoreCase(mode) && certType.equalsIgnoreCase("PKCS12")) {
                    try {
                        PkcsKeyBundle bundle = new PkcsKeyBundle(logger, ByteBuffer.wrap(rawData), password);
                        if (bundle.hasPrivateKey()) {
                            return startInteractiveInstall(rawData, password, certMetadata, conflictSafeAlias, certType, bundle);
                        }
                    } catch (CertificateException e) {
                        logger.errorWithCause("Exception", e);// OK to continue
                    }
                } else {
                    // Silent or non-PKCS12 data installs directly when storage is usable.
                    // Otherwise it is kept as a pending entry via addForPendingInstall, which does
                    // not create a pending action.
                    if (!deviceInLocked) {
                        return installCertificate(rawData, certType, password, certMetadata, conflictSafeAlias);
                    } else {
                        String issuer = CertificateUtils.getDisplayName(certMetadata.getIssuerDN());
                        addForPendingInstall(rawData, certType, password, issuer, certMetadata.getSerialNumber(), conflictSafeAlias, null, null, mode);
                    }
                }
            }
        }
        return result;
    }

    private boolean startInteractiveInstall(final byte[] rawData,
                                            final String password,
                                            final CertificateMetadata certMetadata,
                                            final String conflictSafeAlias,
                                            final String certType,
                                            final PkcsKeyBundle bundle) {
        boolean result = true;
        // Below the ICE_CREAM_SANDWICH API level, a FEATURE_NOT_SUPPORTED error is sent and false
        // is returned without queueing.
        if (Build.VERSION.SDK_INT < AndroidPlatform.ICE_CREAM_SANDWICH.getVersion()) {
            getLogger().errorf("[SamsungCertificateManager][doStartInteractiveCertInstall] feature is not supported for [%s]", certMetadata.getSerialNumber());

            messageBus.sendMessage(DsMessage.createWithSeverity("", SecurityEventType.FEATURE_NOT_SUPPORTED, MessageSeverity.ERROR));
            result = false;
        } else {
            final String issuer = CertificateUtils.getDisplayName(certMetadata.getIssuerDN());
            String serialNumber = certMetadata.getSerialNumber();
            // install the CA certificates of the bundle's chain before queueing the bundle itself
            installCertificateChain(bundle.getCertificateChain(), conflictSafeAlias);
            // Queued with mode ui together with the bundle's public and private key bytes, so
            // handleNoPendingCertificates later routes it to the installer UI.
            queuePendingInstall(rawData, certType, password, issuer, serialNumber, conflictSafeAlias, bundle.getPublicKeyBytes(), bundle.getPrivateKeyBytes(), "ui");

        }
        return result;
    }

    @Override
    public boolean deleteCertificate(final String issuerName, final String serialNumber) {
        //delete with original method first, if failed, try dirty way
        boolean result = true;
        // The metadata row is removed only when the fallback delete succeeds. If the base delete
        // fails and either the row is missing or the fallback fails, the method returns false.
        if (!super.deleteCertificate(issuerName, serialNumber)) {
            CertificateMetadata cert = certificateStorage2.getCertificate(issuerName, serialNumber);
            if (cert != null && deleteCertificateDirty(cert, issuerName, serialNumber)) {
                certificateStorage2.deleteCertificate(cert);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Rebuilds the installed state from stored data: reads the bytes and pass value, sanitizes the
     * alias and writes it back into the metadata object, reinstalls through the base class and
     * then retries the base delete. Missing bytes or pass value are logged and yield true without
     * deleting anything.
     */
    private boolean deleteCertificateDirty(CertificateMetadata cert, final String issuerName, final String serialNumber) {
        boolean result = true;

        getLogger().warning("[SamsungCertificateManager][dirtyCertificateDeletion] : delete certificate in dirty way ...");
        byte[] rawData = certificateDataStore.getKeyData(cert);
        if (rawData == null) {
            getLogger().warning("[SamsungCertificateManager][dirtyCertificateDeletion] : data is null. nothing to delete");
        } else {
            String password = certificateDataStore.getAlias(cert);
            if (password == null) {
                getLogger().warning("[SamsungCertificateManager][dirtyCertificateDeletion] : password is null. nothing to delete");
            } else {
                String certType = CertificateUtils.detectCertificateType(rawData, password);
                String conflictSafeAlias = PkcsKeyBundle.sanitizeAlias(cert.getAlias());
                // Mutates the caller's metadata object; the later deleteCertificate on
                // certificateStorage2 uses this updated object.
                cert.setAlias(conflictSafeAlias);

                //install the cert once again
                super.installCertificate(rawData, certType, password, cert, conflictSafeAlias);

                //call delete again
                result = super.deleteCertificate(issuerName, serialNumber);
            }
        }

        return result;
    }

    @Override
    protected void onCredentialStorageUnlocked() {
        // Runs on the executor: the unlock pending action is cleared first, then queued
        // certificates are retried now that storage is usable.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                pendingActionManager.deleteByType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
                handleNoPendingCertificates();
            }
        });
    }
}
