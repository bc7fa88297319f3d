/*
 * Feature processor for phone limits. apply reads the stored limits, then submits a task that
 * pushes them to PhoneLimitsManager; wipe and rollback submit a task applying
 * PhoneLimitsSettings.noLimits() instead. Both paths meet in applySettings, which sets call
 * limits, then SMS limits, then data limits. The counter-reset methods call the manager directly,
 * outside the executor.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * Processor that applies and removes the phone limits policy.
 */
public class PhoneLimitsProcessor extends ReportingAdapter {

    private final PhoneLimitsManager phoneLimitsManager;
    private final PhoneLimitsStorage telephonyLimitStorage;
    private final TaskExecutor executionPipeline;
    final LogDispatcher logger;

    @Inject
    public PhoneLimitsProcessor(
            PhoneLimitsManager phoneLimitsManager,
            PhoneLimitsStorage telephonyLimitStorage,
            TaskExecutor executionPipeline,
            LogDispatcher logger) {
        this.phoneLimitsManager = phoneLimitsManager;
        this.telephonyLimitStorage = telephonyLimitStorage;
        this.executionPipeline = executionPipeline;
        this.logger = logger;
    }

    /**
     * Reads the stored limits and submits them for applying to the device.
     */
    @Override
    public void apply() throws FeatureException {
        logger.debug("[TelephonyLimitProcessor][apply] Applying telephony limits - submit");
        // Settings are read before the task is submitted, so the task applies the values stored
        // when apply() was called, unlike the call restriction processor, which reads inside its
        // task.
        final PhoneLimitsSettings settings = telephonyLimitStorage.read();
        executionPipeline.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                logger.debug("[TelephonyLimitProcessor][apply] Applying telephony limits");
                applySettings(settings);
            }
        });
    }

    /**
     * Removes the applied settings
     */
    @Override
    public void wipe() throws FeatureException {
        logger.debug("[TelephonyLimitProcessor][wipe] Removing telelphony limites - submit");
        executionPipeline.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                logger.debug("[TelephonyLimitProcessor][wipe] Removing telelphony limites");
                // Wiping reuses applySettings with a no-limits settings object rather than a
                // separate removal path.
                applySettings(PhoneLimitsSettings.noLimits());
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        wipe();
    }

    /**
     * Runs immediately rather than through the executor; the reset_phone_limits script command
     * reaches the device counters through these three methods.
     */
    public void resetCallsCount() {
        phoneLimitsManager.resetCallsCount();
    }

    public void resetSmsCount() {
        phoneLimitsManager.resetSmsCount();
    }

    public void resetDataCount() {
        phoneLimitsManager.resetDataCount();
    }

    /**
     * The manager logs and carries on when a restriction cannot be enabled, so SMS and data limits
     * are still attempted after a call-limit failure.
     */
    final void applySettings(PhoneLimitsSettings settings) {
        phoneLimitsManager.setCallLimits(settings.getOutgoingCallLimits(), settings.getIncomingCallLimits());
        phoneLimitsManager.setSmsLimits(settings.getOutgoingSmsLimits(), settings.getIncomingSmsLimits());
        phoneLimitsManager.setDataCallLimits(settings.getDataCallLimits());
    }
}
