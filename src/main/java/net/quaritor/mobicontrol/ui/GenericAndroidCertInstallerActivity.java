/*
 * Installs certificates queued in the pending certificate store through the system KeyChain
 * install screen, one certificate per pass. onCreate clears credential unlock pending actions,
 * shows a spinner and calls processIntents, which either finishes on an empty queue or passes the
 * first queued certificate to createCertInstallIntent. That method caches the certificate's alias,
 * bytes, issuer and serial in fields and starts an install request, and onActivityResult reads
 * those fields back. A private-key install is followed by a second, certificate-only request; a
 * successful certificate install records the certificate in both storages, removes it from the
 * queue and finishes, while a failed request clears the whole queue. Each result is reported to
 * the feature report service, and onDestroy adds a pending installation action while a queued
 * certificate with a CA certificate remains.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateOrigin;
import net.quaritor.mobicontrol.certificate2.CertificateStorage;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.certificate2.PendingCertificate;
import net.quaritor.mobicontrol.certificate2.PendingCertificateStore;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;

import org.jetbrains.annotations.Nullable;

public class GenericAndroidCertInstallerActivity  extends Activity {
    /**
     * Request codes for startActivityForResult, used by onActivityResult to tell which install
     * step returned; CERT_INSTALL and CERT_INSTALL_NO_PASSWORD are final steps, while
     * CERT_INSTALL_PRIV_KEY is followed by a certificate-only request.
     */
    private static final int CERT_INSTALL = 1;
    private static final int CERT_INSTALL_PRIV_KEY = 2;
    private static final int CERT_INSTALL_NO_PASSWORD = 3;
    /**
     * Bundle keys under which installPrivateKey passes its two byte arrays to the KeyChain install
     * screen.
     */
    private static final String EXTRA_PRIVATE_KEY = "PKEY";
    private static final String EXTRA_PUBLIC_KEY = "KEY";

    /**
     * Receives the metadata together with the raw bytes and the store value in
     * onCertificateImportFinished, alongside the metadata row written to dbStorage.
     */
    @Inject
    private CertificateStorage dataStorage;
    @Inject
    private CertificateStorage2 dbStorage;
    @Inject
    private FeatureReportService featureReportService;
    @Inject
    private PendingActionManager pendingActionManager;

    @Inject
    PendingCertificateStore pendingCertificateStore;
    @Inject
    private LogDispatcher logger;

    /**
     * Spinner shown while the install screen is pending; replaced by showProgressDialog and
     * dismissed in onDestroy.
     */
    private SafeProgressDialog dialog;

    /**
     * These fields, down to password, are set by createCertInstallIntent for the certificate being
     * installed and read back when its result arrives in onActivityResult.
     */
    private String alias;
    private byte[] rawData;
    private Certificate userCert;
    @Nullable
    private byte[] userCertData;
    /**
     * Together with issuerDn, identifies the queue entry removed once the certificate is
     * installed.
     */
    private String serial;
    private String issuerDn;
    private String password;
    // Counts created instances so that log messages of different instances can be told apart.
    private static int instanceId = 0;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        // Fields marked @Inject stay null until this call, so it must run before the logger or any
        // store is used.
        BaseApplication.getInjector().injectMembers(this);
        instanceId++;

        final Intent intent = getIntent();
        logger.debug("[cert][GenericAndroidCertInstallerActivity][onCreate]" + instanceId + getAlias(intent));

        // With no extras the activity closes at once; onDestroy still runs and may add the pending
        // installation action.
        if (getIntent().getExtras() == null) {
            logger.debug("[cert][GenericAndroidCertInstallerActivity][onCreate] No parameters supplied" + instanceId);
            finish();
        } else {
            // A credential storage unlock action is dropped because this screen performs the
            // install itself.
            pendingActionManager.deleteByType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
            showProgressDialog();
            // onCreate already runs on the UI thread, so runOnUiThread executes processIntents
            // immediately instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processIntents();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
        }
        // In the finish paths cleanActions runs before onDestroy, so the action added here is not
        // removed by that cleanup.
        if (getCertWithPrivateKey() != null) {
            final PendingAction installCert = new PendingAction(PendingActionType.INSTALL_CERTIFICATE,
                    getString(StringResourceIds.pending_certificate_installation_label),
                    getString(StringResourceIds.pending_certificate_installation_detail),
                    Message2.create("net.quaritor.mobicontrol.cert.INSTALL_CERTIFICATE"));

            pendingActionManager.add(installCert);
        }
        logger.debug("[cert][GenericAndroidCertInstallerActivity][onCreate]finish" + instanceId);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final ReportResult certStatus;
        // A certificate-only install, either the direct one or the step after a key install, is
        // complete: store it, drop it from the queue, clear the pending actions and finish.
        if ((requestCode == CERT_INSTALL || requestCode == CERT_INSTALL_NO_PASSWORD) && resultCode == Activity.RESULT_OK) {
            logger.debug("[cert][GenericAndroidCertInstallerActivity][onActivityResult] Installed certificate" + instanceId);
            // Called on the UI thread, so the Runnable runs before the report below is sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCertificateImportFinished();
                    cleanActions();
                    finish();
                }
            });
            certStatus = ReportResult.SUCCESS;
        } else if (requestCode == CERT_INSTALL_PRIV_KEY && resultCode == Activity.RESULT_OK) {
            installNoPasswordIntent(alias, userCertData);
            certStatus = ReportResult.SUCCESS;
        } else {
            certStatus = ReportResult.FAILURE;
            logger.errorf("[cert][GenericAndroidCertInstallerActivity][onActivityResult] Failed to install certificate " + instanceId + " [%s]", alias);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingCertificateStore.clearPendingCertificates();
                    cleanActions();
                    finish();
                }
            });
        }

        // Runs for every result, so a private-key install and its certificate step produce two
        // reports under the same alias.
        featureReportService.reportImmediately(PayloadType.Certificate, alias, certStatus);

    }

    /**
     * Returns null when the intent has no alias extra; used only for logging.
     */
    private static String getAlias(final Intent i) {
        return i.getStringExtra("alias");
    }

    /**
     * Dismisses any earlier dialog first so repeated calls leave a single spinner.
     */
    private void showProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new SafeProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(StringResourceIds.processing));
        dialog.show();
    }

    /**
     * Handles only the first queued certificate; with an empty queue it clears both pending action
     * types and finishes.
     */
    final void processIntents() {

        List<PendingCertificate> pendingCertificates = pendingCertificateStore.getPendingCertificates();
        if (pendingCertificates.isEmpty()) {
            cleanActions();
            finish();
        } else {
            final PendingCertificate pendingCertificate = pendingCertificates.get(0);

            createCertInstallIntent(pendingCertificate);
            logger.debug("[cert][GenericAndroidCertInstallerActivity][onCreate]sent" + instanceId);

        }
    }

    /**
     * Returns the first queued certificate whose hasCaCertificate is true, or null; onDestroy uses
     * it to decide whether installation is still pending.
     */
    @Nullable
    private PendingCertificate getCertWithPrivateKey() {
        for (final PendingCertificate pendingCertificate : pendingCertificateStore.getPendingCertificates()) {
            if (pendingCertificate.hasCaCertificate()) {
                return pendingCertificate;
            }
        }
        return null;
    }

    /**
     * Relies on the fields set by createCertInstallIntent: userCert is cast to X509Certificate and
     * stored with origin MANAGED, then the entry matching issuerDn and serial leaves the queue so
     * processIntents will not pick it again.
     */
    final void onCertificateImportFinished() {
        final CertificateMetadata metadata =
                new CertificateMetadata(alias, (X509Certificate) userCert, CertificateOrigin.MANAGED);
        dbStorage.insertCertificate(metadata);
        dataStorage.store(metadata, rawData, password);

        pendingCertificateStore.removePendingCertificate(issuerDn, serial);
    }

    /**
     * Starts the KeyChain install screen under the given name; the key extras are added only when
     * both arrays are non-null, otherwise the bundle is empty. Errors starting the screen are only
     * logged.
     */
    private void installPrivateKey(final String alias, final byte[] privateKey, final byte[] publicKey) {
        try {
            final Intent i = KeyChain.createInstallIntent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final Bundle bundle = new Bundle();
            i.putExtra("name", alias);
            if (privateKey != null && publicKey != null) {
                bundle.putByteArray(EXTRA_PRIVATE_KEY, privateKey);
                bundle.putByteArray(EXTRA_PUBLIC_KEY, publicKey);
            }
            i.putExtras(bundle);
            startActivityForResult(i, CERT_INSTALL_PRIV_KEY);
        } catch (final NoSuchMethodError e) {
            logger.errorWithCause("[GenericAndroidCertInstallerActivity][installPrivateKey]", e);
        } catch (final ActivityNotFoundException e) {
            logger.errorWithCause("[GenericAndroidCertInstallerActivity][installPrivateKey]", e);
        }
    }

    /**
     * Second step after a key install: requests the certificate bytes under the same name,
     * omitting the CERT extra when rawData is null.
     */
    private void installNoPasswordIntent(final String alias, final byte[] rawData) {
        try {
            Intent i = KeyChain.createInstallIntent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("name", alias);
            if (rawData != null) {
                i.putExtra("CERT", rawData);
            }

            startActivityForResult(i, CERT_INSTALL_NO_PASSWORD);
        } catch (final NoSuchMethodError e) {
            logger.errorWithCause("[GenericAndroidCertInstallerActivity][installNoPasswordIntent]", e);
        } catch (final ActivityNotFoundException e) {
            logger.errorWithCause("[GenericAndroidCertInstallerActivity][installNoPasswordIntent]", e);
        }
    }

    /**
     * Caches the certificate details for onActivityResult, then takes one of two install paths
     * depending on whether the entry has a private key.
     */
    private void createCertInstallIntent(final PendingCertificate certificate) {
        Intent intent;
        alias = certificate.getPassword();
        rawData = certificate.getCertificate();
        // The store value goes to parseCertificate as its second argument; a null result leaves
        // userCertData null below.
        userCert = CertificateUtils.parseCertificate(rawData, certificate.getStore());

        try {
            if (userCert != null) {
                userCertData = userCert.getEncoded();
            } else {
                userCertData = null;
            }
        } catch (final CertificateEncodingException e) {
            userCertData = null;
        }

        final boolean hasPrivateKey = certificate.hasPrivateKey();

        issuerDn = certificate.getIssuerDn();
        serial = certificate.getSerialNumber();
        password = certificate.getStore();

        // The CA certificate bytes are passed as the publicKey argument of installPrivateKey.
        if (hasPrivateKey) {
            final byte[] privateKey = certificate.getPrivateKey();
            final byte[] caCertificate = certificate.getCaCertificate();

            installPrivateKey(alias, privateKey, caCertificate);
        } else {
            intent = KeyChain.createInstallIntent();
            intent.putExtra("name", alias);

            // Prefers the re-encoded X.509 bytes; when parsing failed or isValidX509 rejects them,
            // the original bytes are sent as PKCS12 instead.
            if (userCertData != null && CertificateUtils.isValidX509(userCertData)) {
                intent.putExtra("CERT", userCertData);
            } else {
                intent.putExtra("PKCS12", rawData);
            }

            startActivityForResult(intent, CERT_INSTALL);
        }
    }

    /**
     * Removes both the certificate installation and the credential storage unlock pending actions.
     */
    final void cleanActions() {

        pendingActionManager.deleteByType(PendingActionType.INSTALL_CERTIFICATE);
        pendingActionManager.deleteByType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
    }
}
