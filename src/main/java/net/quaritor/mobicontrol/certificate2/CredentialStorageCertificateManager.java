/*
 * Singleton BaseCertificateManager variant that links the pending-certificate queue to the
 * pending-action list. Its empty-queue hook deletes CREDENTIAL_STORAGE_UNLOCK pending actions.
 * When credential storage is unlocked, it runs that deletion and then the inherited
 * installPendingCertificates on the injected executor instead of the calling thread.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

@Singleton
public class CredentialStorageCertificateManager extends BaseCertificateManager {

    private final PendingActionManager pendingActions;
    private final ExecutorService executor;

    @Inject
    public CredentialStorageCertificateManager(
            final CertificateInstaller certificateInstaller,
            final KeyStoreLockManager keyStoreLockManager,
            final CertificateStorage2 store,
            final CertificateStorage certStore,
            final PendingCertificateStore pendingCertificateQueue,
            final ExecutorService executor,
            final MessageBus messageBus,
            final Context context,
            final PendingActionManager pendingActionManager,
            final LogDispatcher logger) {
        super(keyStoreLockManager, certificateInstaller, store, certStore, pendingCertificateQueue, messageBus, context, logger);
        this.executor = executor;
        pendingActions = pendingActionManager;

    }

    @Override
    protected void onCertificateChanged() {
        // nothing to do
    }

    @Override
    protected void onPendingCertificatesEmpty() {
        pendingActions.deleteByType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
    }

    @Override
    protected void onCredentialStorageUnlocked() {
        // Clearing the unlock pending action comes before installing, so it is already gone even
        // if installing the queued certificates throws.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                onPendingCertificatesEmpty();
                installPendingCertificates();
            }
        });
    }
}
