/*
 * EncryptionController variant for devices that use the platform storage encryption manager.
 * Pre-processing forwards the requested state straight to the injected EncryptionManager, so its
 * EncryptionException reaches the caller. The common step starts the activity built by
 * createEncryptionIntent from the given flags.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Encryption processor which handles encryption for MDM 3.0 and newer devices.
 */
public class EnterpriseMdm30StorageEncryptionProcessor extends EncryptionController {
    @Inject
    public EnterpriseMdm30StorageEncryptionProcessor(final Context context, final EncryptionManager encryptionManager,
                                                     final EncryptionSettings policy, final EncryptionPolicyNotificationManager policyChecker,
                                                     final TaskExecutor taskExecutor, final FeatureReportService featureReportService, final LogDispatcher logger) {
        super(context, encryptionManager, policy, policyChecker, taskExecutor, featureReportService, logger);
    }

    @Override
    public void preProcessExternalStorage(final boolean enable) throws EncryptionException {
        // When the bound manager is EnterpriseMdm30EncryptionManager, this throws
        // EncryptionException, since that manager has no external support.
        getPolicy().setExternalStorageEncryption(enable);
    }

    @Override
    public void preProcessInternalStorage(final boolean enable) throws EncryptionException {
        // No state comparison here; the manager decides whether the request is refused.
        getPolicy().setInternalStorageEncryption(enable);
    }

    @Override
    public void doEncryptionCommon(final boolean isEncrypt, final boolean isInternalStorage) {
        getLogger().debugf("[EnterpriseMdm30StorageEncryptionProcessor][doEncryptionCommon] Dump Info {isEncrypt=%s, isInternalStorage=%s}", isEncrypt, isInternalStorage);
        // Nothing is checked before the activity starts; the two flags go only into the intent.
        getContext().startActivity(createEncryptionIntent(isEncrypt, isInternalStorage));
    }
}
