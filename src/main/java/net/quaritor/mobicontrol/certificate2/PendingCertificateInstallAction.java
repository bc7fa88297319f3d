/*
 * Pending-action fragment that drains the pending certificate queue once the key store is usable.
 * Dependencies are injected in onCreate. On a background executor it either asks for an unlock or
 * walks the queue. Entries that are not UI-mode with a CA certificate are removed and passed to
 * the certificate store. The last UI-mode entry with a CA certificate is kept for interactive
 * installation, which either triggers a device-info sync or launches the install activity.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;

public class PendingCertificateInstallAction extends PendingActionFragment {

    @Inject
    KeyStoreLockManager securityState;
    @Inject
    private Context context;
    @Inject
    private CertificateInstaller credentialStorage;
    @Inject
    private PendingCertificateStore pendingCertificateQueue;
    @Inject
    private ExecutorService executor;
    @Inject
    private CertificateStore2 certificateManager;
    @Inject
    private MessageBus messageSender;
    @Inject
    private LogDispatcher logger;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!securityState.isUsable()) {
                    securityState.unlock(false);
                } else {
                    installPendingCertificates();
                }
            }
        });
    }

    /**
     * Each non-UI entry is removed from the queue before addCertificate, so a failed install is
     * not retried from the queue. If several entries are UI-mode with a CA certificate, only the
     * last one seen is installed, and none of them is removed here.
     */
    final void installPendingCertificates() {
        PendingCertificate cert = null;
        List<PendingCertificate> pendingCerts = pendingCertificateQueue.getPendingCertificates();
        for (PendingCertificate pendingCert : pendingCerts) {
            if (pendingCert.isUiMode() && pendingCert.hasCaCertificate()) {
                cert = pendingCert;
            } else {
                pendingCertificateQueue.removePendingCertificate(pendingCert.getIssuerDn(), pendingCert.getSerialNumber());
                certificateManager.addCertificate(
                        pendingCert.getPassword(),
                        pendingCert.getCertificate(),
                        pendingCert.getCertificateType(),
                        pendingCert.getStore(),
                        pendingCert.getMode());
            }
        }

        if (cert != null) {
            installCertificate(cert);
        }
    }

    private boolean installCertificate(final PendingCertificate pendingCertificate) {
        // The state is checked again here; a store that is not USABLE only logs a warning and
        // nothing is installed.
        final KeyStoreState state = securityState.getState();
        if (state != KeyStoreState.USABLE) {
            logger.warningf("[cert][%s][addCertificate] Certificate storage is unusable. State[%s]", getTag(), state);
        } else {
            String modifier = pendingCertificate.getPassword();
            // A true result from removeCredential is taken to mean the certificate is already
            // present. In that case a device-info message is sent instead of starting the install
            // activity.
            boolean removeOldCert = credentialStorage.removeCredential(modifier);
            if (removeOldCert) {
                logger.warningf("[cert][%s][addCertificate] Certificate already installed, performing CERT sync ..", getTag());
                messageSender.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
            } else {
                PkcsKeyBundle.startInstallActivity(context, logger, pendingCertificate.getPassword(), pendingCertificate.getStore());
            }
        }
        // Returns true in every branch.
        return true;
    }
}
