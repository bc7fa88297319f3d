/*
 * EncryptionController variant for LG devices that writes the combined LG policy itself instead of
 * calling the per-storage setters. Each pre-processing step runs when its own storage has a
 * command other than NONE. It merges both commands from the settings with the current manager
 * state and writes one value, so a single call can change both storages. doEncryptionCommon
 * refuses to decrypt internal storage that is already encrypted. Internal post-processing clears
 * the internal command and the notifications once internal storage reads as encrypted.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * The Lg Storage Encryption Processor Class.
 */
public class LgStorageEncryptionProcessor extends EncryptionController {

    private static final String TAG = LgStorageEncryptionProcessor.class.getSimpleName();

    /**
     * Serializes the read-merge-write, so two storage requests cannot build policies from the same
     * stale state. Java monitors are reentrant, so applyEncryptionPolicy can take the lock again
     * inside.
     */
    private final Object lock = new Object();

    /**
     * Instantiates a new lg storage encryption processor.
     *
     * @param context the context
     * @param manager the manager
     * @param policy the policy
     * @param checker the checker
     * @param taskExecutor the task executor
     * @param featureReportService the feature report service
     * @param logger the logger
     */
    @Inject
    public LgStorageEncryptionProcessor(final Context context, final EncryptionManager manager,
                                        final EncryptionSettings policy, final EncryptionPolicyNotificationManager checker, final TaskExecutor taskExecutor,
                                        final FeatureReportService featureReportService, final LogDispatcher logger) {
        super(context, manager, policy, checker, taskExecutor, featureReportService, logger);
    }

    @Override
    public void doEncryptionCommon(final boolean isEncrypt, final boolean isInternalStorage) throws EncryptionException {
        // Only decrypting internal storage that is already encrypted throws. Decrypting external
        // storage, or encrypting either storage, goes on to start the activity.
        if (getPolicy().isInternalStorageEncrypted() && isInternalStorage && !isEncrypt) {
            throw new EncryptionException("Device does not support internal storage decryption");
        }
        getLogger().debugf("[%s][doEncryptionCommon] Dump Info {isEncrypt=%s, isInternalStorage=%s}", TAG, isEncrypt, isInternalStorage);
        getContext().startActivity(createEncryptionIntent(isEncrypt, isInternalStorage));
    }

    @Override
    public void preProcessInternalStorage(final boolean enable) {
        getLogger().debugf("[%s] preProcessInternalStorage, enable=%s, action=%s", TAG, enable, getSettings().getInternalCommand());

        synchronized (lock) {
            // The enable argument is not used; the internal command in the settings decides
            // whether anything is written.
            if (getSettings().getInternalCommand() != StorageAction.NONE) {
                handleEncryption(getSettings().getInternalCommand(), getSettings().getExternalCommand());
            }
        }
    }

    @Override
    public void preProcessExternalStorage(final boolean enable) {
        getLogger().debugf("[%s] preProcessExternalStorage, enable=%s, action=%s", TAG, enable, getSettings().getExternalCommand());

        synchronized (lock) {
            // Same merge as the internal case, triggered here by a non-NONE external command.
            if (getSettings().getExternalCommand() != StorageAction.NONE) {
                handleEncryption(getSettings().getInternalCommand(), getSettings().getExternalCommand());
            }
        }
    }

    @Override
    public void postProcessInternalStorage(final boolean enable) {
        super.postProcessInternalStorage(enable);
        // Checked after the base post-processing. When internal storage reads as encrypted, the
        // internal command is reset to NONE and the ENCRYPTION pending actions are removed.
        if (getPolicy().isInternalStorageEncrypted()) {
            setStorageAction(true, StorageAction.NONE);
            getPostProcessor().removeEncryptionNotifications();
        }
    }

    // 3 = internal and SD card, 2 = SD card only, 1 = internal only, 4 = none
    private static int toLgEncryptionPolicy(final boolean internalEncrypted, final boolean externalEncrypted) {
        // For example, (internal=true, external=false) gives 1, and (false, false) gives 4.
        return externalEncrypted && internalEncrypted ? 3
                : externalEncrypted && !internalEncrypted ? 2
                : !externalEncrypted && internalEncrypted ? 1 : 4;
    }

    private void handleEncryption(final StorageAction internalStorageAction, final StorageAction externalStorageAction) {
        getLogger().infof("[%s] handleEncryption, internalStorageAction=%s, externalStorageAction=%s", TAG, internalStorageAction, externalStorageAction);
        // When both commands are NONE, nothing is read or written.
        if (externalStorageAction != StorageAction.NONE || internalStorageAction != StorageAction.NONE) {
            boolean internalEncrypted = getPolicy().isInternalStorageEncrypted();
            boolean externalEncrypted = getPolicy().isExternalStorageEncrypted();

            // A NONE command keeps that storage's current state, and any command other than
            // ENCRYPT maps to false. Example: internal=ENCRYPT, external=NONE, with the SD card
            // currently encrypted, gives (true, true) and policy 3.
            if (internalStorageAction != StorageAction.NONE) {
                internalEncrypted = internalStorageAction == StorageAction.ENCRYPT;
            }

            if (externalStorageAction != StorageAction.NONE) {
                externalEncrypted = externalStorageAction == StorageAction.ENCRYPT;
            }

            applyEncryptionPolicy(internalEncrypted, externalEncrypted);
        }
    }

    private void applyEncryptionPolicy(final boolean internalEncrypted, final boolean externalEncrypted) {
        int policy = toLgEncryptionPolicy(internalEncrypted, externalEncrypted);

        synchronized (lock) {
            getLogger().infof("[%s] Applying encryption {calling setEncryptionPolicy(%s)} ..", TAG, policy);
            // Both casts run inside the try. If the bound manager is not an LgEncryptionManager,
            // or the write fails, only a warning is logged and callers see no error.
            try {
                ((LgEncryptionManager) getPolicy()).getLgMdmManager().setEncryptionPolicy(((LgEncryptionManager) getPolicy()).getAdminComponent(),
                        policy);
            } catch (Exception e) {
                getLogger().warningf("[%s] Failed updating encryption policy!", TAG);
            }
        }
    }
}
