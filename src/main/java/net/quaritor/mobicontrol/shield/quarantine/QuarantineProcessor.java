/*
 * Runs the quarantine-clearing pass and gives other shield code access to lookups, quarantine and
 * restore, delegating each of them to QuarantineManager. handleScheduleInternal, the hook
 * overridden from the schedule base class, runs a pass only while the antivirus license is
 * available. A pass sends a restore notification for each quarantined application and then for
 * each quarantined file, clears the engine, and stores the clear time in QuarantineStorage. Lookup
 * failures are logged and become null, restores are handed to the task executor, and
 * startQuarantine runs on the caller's thread and rethrows.
 */
package net.quaritor.mobicontrol.shield.quarantine;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.engine.MalwareFoundItem;
import com.obdator.engine.QuarantineDelegate;
import com.obdator.engine.QuarantineItem;
import com.obdator.engine.RestoreDelegate;

import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.BaseShieldScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.antivirus.Antivirus;
import net.quaritor.mobicontrol.shield.antivirus.MalwareApplicationNotifier;
import net.quaritor.mobicontrol.shield.antivirus.MalwareFileNotifier;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.Nullable;

public class QuarantineProcessor extends BaseShieldScheduleProcessor<QuarantineStorage> {

    /**
     * This field is package-private rather than private, so code in this package can reach the
     * manager directly.
     */
    final QuarantineManager quarantineManager;
    private final MalwareApplicationNotifier malwareApplicationNotifier;
    private final MalwareFileNotifier malwareFileNotifier;
    private final LogDispatcher logger;

    @Inject
    public QuarantineProcessor(ScheduleManager scheduleManager,
                               QuarantineStorage scheduleStorage,
                               @Antivirus BaseLicenseActivationManager licenseActivatorManger,
                               MessageBus bus,
                               AdminContext adminContext,
                               Context context,
                               LogDispatcher logger,
                               QuarantineManager quarantineManager,
                               MalwareApplicationNotifier malwareApplicationNotifier,
                               TaskExecutor executionPipeline, MalwareFileNotifier malwareFileNotifier) {
        super(scheduleManager, scheduleStorage, licenseActivatorManger, bus, adminContext, context, executionPipeline, logger);
        this.quarantineManager = quarantineManager;
        this.malwareApplicationNotifier = malwareApplicationNotifier;
        this.malwareFileNotifier = malwareFileNotifier;
        this.logger = logger;
    }

    /**
     * Does not call processQuarantine directly; it goes through the inherited handleSchedule, so
     * the shared schedule handling decides what runs.
     */
    public void requestQuarantineClearing() {
        getLogger().debug("[QuarantineProcessor][requestQuarantineClearing] - begin");
        handleSchedule();
        getLogger().debug("[QuarantineProcessor][requestQuarantineClearing] - end");
    }

    @Nullable
    public QuarantineItem findApplication(String applicationPackage) {
        // A null or empty package name is rejected before any engine call. Engine errors are
        // logged and reported as null, so null means either not found or lookup failed.
        Preconditions.checkNotEmpty(applicationPackage, "applicationPackage parameter can't be null or empty.");
        try {
            return quarantineManager.findApplication(applicationPackage);
        } catch (MobiControlException e) {
            getLogger().errorWithCause("[QuarantineProcessor][findApplication] - Exception,", e);
        }
        return null;
    }

    public void startRestore(final QuarantineItem item, final RestoreDelegate restoreCallback) {
        // Hands the restore to the task executor. This method declares no checked exception, so a
        // MobiControlException from the manager is handled inside the pipeline task, and the
        // caller follows the outcome through the delegate.
        getExecutionPipeline().execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                quarantineManager.startRestore(item, restoreCallback);
            }
        });
    }

    @Override
    protected void handleScheduleInternal() {
        // Without an available license the whole pass is skipped: no notifications, no clear, and
        // the stored clear date keeps its old value.
        if (getLicenseActivatorManger().isLicenseAvailable()) {
            processQuarantine();
        }
    }

    private void processQuarantine() {
        // Notifications must come first because they read the entries that clear removes. Each
        // notification step catches its own MobiControlException, so a failed lookup still lets
        // clear run; only a failure in clear skips the date update. For example, if findFiles
        // fails, applications are notified, files are not, the quarantine is still cleared and the
        // date is stored.
        try {
            processQuarantineApplications();
            processQuarantineFiles();
            quarantineManager.clear();
            // This date is what QuarantineSnapshotItem reports as LastEmptyQuarantine.
            getScheduleStorage().updateLastQuarantineClearDate(new Date());
        } catch (MobiControlException e) {
            logger.errorWithCause("[QuarantineProcessor][processQuarantine] - Error in running quarantine, ", e);
        }
    }

    private void processQuarantineApplications() {
        try {
            List<QuarantineItem> apps = quarantineManager.findApplications();
            // A notifier exception other than MobiControlException is not caught here or in
            // processQuarantine, so it ends the pass before clear.
            for (QuarantineItem item : apps) {
                    malwareApplicationNotifier.sendRestoreNotification(item);
            }
        } catch (MobiControlException e) {
            logger.errorWithCause("[QuarantineProcessor][processQuarantineApplications] - Error in running quarantine, ", e);
        }
    }

    private void processQuarantineFiles() {
        try {
            List<QuarantineItem> files = quarantineManager.findFiles();
            // Files follow the same rule: one notification per entry, before clearing.
            for (QuarantineItem item : files) {
                malwareFileNotifier.sendRestoreNotification(item);
            }
        } catch (MobiControlException e) {
            logger.errorWithCause("[QuarantineProcessor][processQuarantineFiles] - Error in running quarantine, ", e);
        }
    }

    /**
     * Unlike the lookups, this rethrows errors to the caller and runs on the caller's thread.
     */
    public void startQuarantine(MalwareFoundItem malwareFoundItem, QuarantineDelegate quarantineDelegate) throws MobiControlException {
        quarantineManager.startQuarantine(malwareFoundItem, quarantineDelegate);
    }

    @Nullable
    public QuarantineItem findFile(String originalFilePath) {
        // Same contract as findApplication: the path must be non-empty, and null means either not
        // found or lookup failed.
        Preconditions.checkNotEmpty(originalFilePath, "originalFilePath parameter can't be null or empty.");
        try {
            return quarantineManager.findFile(originalFilePath);
        } catch (MobiControlException e) {
            logger.errorWithCause("[QuarantineProcessor][findFile] - Error in running quarantine, ", e);
        }
        return null;
    }
}
