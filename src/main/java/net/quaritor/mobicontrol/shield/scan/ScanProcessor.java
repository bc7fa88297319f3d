/*
 * Scan feature processor built on the shared shield schedule processing, using ScanStorage for its
 * schedule and the antivirus license manager. ScanCommand calls requestScan, which enters the base
 * class's schedule handling. The base class is expected to call the hook handleScheduleInternal,
 * which starts the engine scan through ScanManager.
 */
package net.quaritor.mobicontrol.shield.scan;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.BaseShieldScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.antivirus.Antivirus;

/**
 * Scan processor, provides the scan implementation on top of the shield schedule processing.
 */
public class ScanProcessor extends BaseShieldScheduleProcessor<ScanStorage> {
    private final ScanManager scanManager;

    @Inject
    public ScanProcessor(final ScheduleManager scheduleManager, final ScanStorage scanStorage, final ScanManager scanManager,
                         @Antivirus final BaseLicenseActivationManager licenseActivationManager,
                         final MessageBus messageBus, final AdminContext adminContext, final Context context, final TaskExecutor taskExecutor,
                         LogDispatcher logger) {
        super(scheduleManager, scanStorage, licenseActivationManager, messageBus, adminContext, context, taskExecutor, logger);
        this.scanManager = scanManager;
    }

    /**
     * Entry point for an on-demand scan. Whether a scan actually starts is decided inside the
     * inherited handleSchedule.
     */
    public void requestScan() {
        getLogger().debug("[ScanProcessor][requestScan] - begin");
        handleSchedule();
        getLogger().debug("[ScanProcessor][requestScan] - end");
    }

    /**
     * The "scan" apply command applies (or wipes) the scan schedule; it files no feature report.
     */
    @Override
    public void applyWithReporting() throws FeatureException {
        apply();
    }

    /**
     * Like applyWithReporting, this only delegates and files no feature report.
     */
    @Override
    public void wipeWithReporting() throws FeatureException {
        wipe();
    }

    /**
     * This is the only place this processor starts a scan. Any failure is handled inside
     * ScanManager.scan, so nothing propagates back into the schedule processing.
     */
    @Override
    protected void handleScheduleInternal() {
        this.scanManager.scan();
    }
}
