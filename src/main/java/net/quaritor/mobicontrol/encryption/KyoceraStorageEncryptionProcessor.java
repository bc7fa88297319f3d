/*
 * EncryptionController variant that pairs the generic EncryptionManager with
 * KyoceraEncryptionManager. Pre-processing changes encryption through the manager only when the
 * current state differs, and it logs an EncryptionException instead of throwing it.
 * setProperActions first applies the Kyocera internal and external restrictions from the settings,
 * then runs the base actions. Post-processing calls setProperActionForStorage for the matching
 * storage and ignores the enable flag.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * The Kyocera encryption processor.
 */
public class KyoceraStorageEncryptionProcessor extends EncryptionController {
    /**
     * Used only in setProperActions, to set the device restriction flags.
     */
    private final KyoceraEncryptionManager kyoceraManager;

    /**
     * Instantiates a new kyocera storage encryption processor.
     *
     * @param context the context.
     * @param manager the encryption manager.
     * @param policy the encryption policy
     * @param checker the checker.
     * @param taskExecutor the task executor.
     * @param kyoceraManager the kyocera manager.
     * @param featureReportService the feature report service
     * @param logger the logger.
     */
    @Inject
    public KyoceraStorageEncryptionProcessor(final Context context, final EncryptionManager manager,
                                             final EncryptionSettings policy, final EncryptionPolicyNotificationManager checker, final TaskExecutor taskExecutor,
                                             final KyoceraEncryptionManager kyoceraManager, final FeatureReportService featureReportService, final LogDispatcher logger) {
        super(context, manager, policy, checker, taskExecutor, featureReportService, logger);
        this.kyoceraManager = kyoceraManager;
    }

    @Override
    public void preProcessExternalStorage(final boolean enable) {
        try {
            // Comparing first skips the set call when the storage is already in the requested
            // state.
            if (getPolicy().isExternalStorageEncrypted() != enable) {
                getPolicy().setExternalStorageEncryption(enable);
            }
        } catch (EncryptionException e) {
            // The exception is logged and swallowed, so the caller carries on as if pre-processing
            // succeeded.
            getLogger().errorWithCause("[enc][KyoceraStorageEncryptionProcessor]error in preProcessExternalStorage: %s", e);
        }
    }

    @Override
    public void preProcessInternalStorage(final boolean enable) {
        try {
            if (getPolicy().isInternalStorageEncrypted() != enable) {
                getPolicy().setInternalStorageEncryption(enable);
            }
        } catch (EncryptionException e) {
            getLogger().errorWithCause("[enc][KyoceraStorageEncryptionProcessor][preProcessInternalStorage]", e);
        }
    }

    @Override
    public void postProcessExternalStorage(final boolean enable) {
        getLogger().debug("[enc][KyoceraStorageEncryptionProcessor][postProcessExternalStorage] post processing");
        // false selects external storage here, mirroring the true passed by
        // postProcessInternalStorage.
        setProperActionForStorage(false);
    }

    @Override
    public void postProcessInternalStorage(final boolean enable) {
        getLogger().debug("[enc][KyoceraStorageEncryptionProcessor][postProcessExternalStorage] post processing");
        setProperActionForStorage(true);
    }

    @Override
    public void setProperActions() {
        // Each KyoceraEncryptionManager setter changes the device policy only when its current
        // state differs. Both are applied before the base actions run.
        kyoceraManager.setInternalStorageRestricted(getSettings().isInternalPolicy());
        kyoceraManager.setExternalStorageRestricted(getSettings().isExternalPolicy());

        super.setProperActions();
    }

    @Override
    public void doEncryptionCommon(final boolean isEncrypt, final boolean isInternalStorage) {
        getLogger().debugf("[enc][KyoceraStorageEncryptionProcessor][doEncryptionCommon] Dump Info {isEncrypt=%s, isInternalStorage=%s}", isEncrypt,
                isInternalStorage);
        // Unlike pre-processing, the current state is not compared before the activity starts.
        getContext().startActivity(createEncryptionIntent(isEncrypt, isInternalStorage));

    }
}
