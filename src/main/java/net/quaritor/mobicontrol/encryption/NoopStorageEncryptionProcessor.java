/*
 * EncryptionController variant whose pre-processing and common encryption steps are empty.
 * Requests routed through it change no storage state and start no activity. Anything not
 * overridden here, such as post-processing, runs as in the base controller.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Storage processor that does nothing.
 */
public class NoopStorageEncryptionProcessor extends EncryptionController {
    @Inject
    public NoopStorageEncryptionProcessor(final Context context, final EncryptionManager encryptionManager,
                                          final EncryptionSettings policy, final EncryptionPolicyNotificationManager policyChecker, final TaskExecutor taskExecutor,
                                          final FeatureReportService featureReportService, final LogDispatcher logger) {
        super(context, encryptionManager, policy, policyChecker, taskExecutor, featureReportService, logger);
    }

    @Override
    public void preProcessExternalStorage(final boolean enable) throws EncryptionException {
    }

    @Override
    public void preProcessInternalStorage(final boolean enable) throws EncryptionException {
    }

    @Override
    public void doEncryptionCommon(final boolean isEncrypt, final boolean isInternalStorage) throws EncryptionException {
    }
}
