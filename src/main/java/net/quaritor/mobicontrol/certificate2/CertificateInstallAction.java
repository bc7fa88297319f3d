/*
 * Pending-action fragment that installs one queued certificate at a time on a background executor.
 * Its dependencies are filled by an explicit injectMembers call in onCreate. When the key store is
 * not usable it only asks for an unlock. Otherwise it installs the first pending certificate, or
 * removes the INSTALL_CERTIFICATE pending actions when the queue is empty.
 */
package net.quaritor.mobicontrol.certificate2;

import android.os.Bundle;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;

public class CertificateInstallAction extends PendingActionFragment {

    @Inject
    private CertificateInstaller credentialStorage;
    @Inject
    KeyStoreLockManager securityState;
    @Inject
    PendingCertificateStore pendingCertificateQueue;
    @Inject
    private ExecutorService executor;
    @Inject
    PendingActionManager pendingActions;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection happens here, after super.onCreate, so every injected field is null
        // until onCreate has run.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        // The state check and the install run on the injected executor, off the calling thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!securityState.isUsable()) {
                    securityState.unlock(false);
                } else {
                    final List<PendingCertificate> pendingCertificates = pendingCertificateQueue.getPendingCertificates();
                    if (pendingCertificates.isEmpty()) {
                        pendingActions.deleteByType(PendingActionType.INSTALL_CERTIFICATE);
                    }
                    if (!pendingCertificates.isEmpty()) {
                        // Only the head of the queue is handled per execution; later entries wait
                        // for another call.
                        installPendingCertificate(pendingCertificates.get(0));
                    }
                }
            }
        });
    }

    final void installPendingCertificate(final PendingCertificate pendingCertificate) {
        credentialStorage.installCredential(pendingCertificate.getPassword(), pendingCertificate.getCertificate(), pendingCertificate.getCertificateType(), pendingCertificate.getStore());
    }
}
