/*
 * Feature handler for MDM device logging. apply() and wipe() each submit a PipelineTask to the
 * TaskExecutor. The apply task first disables both log types and then re-reads and applies the
 * stored configuration, while the wipe task only disables logging. rollback() is the same as
 * wipe(). saveLog() copies the device logs to a path on demand and is the entry point used by
 * RetrieveMdmLogCommand.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import java.io.FileNotFoundException;

public class MdmLogProcessor extends ReportingAdapter {
    private final MdmLogSettingsReader configProvider;
    private final TaskExecutor taskRunner;
    private final LogDispatcher logger;
    private final MdmLogService logService;

    @Inject
    public MdmLogProcessor(final MdmLogSettingsReader configProvider,
                           final MdmLogService logService,
                           final TaskExecutor taskRunner,
                           final LogDispatcher logger) {
        this.configProvider = configProvider;
        this.taskRunner = taskRunner;
        this.logger = logger;
        this.logService = logService;
    }

    @Override
    public void wipe() throws FeatureException {
        taskRunner.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                removeLogs();
            }
        });
    }

    @Override
    public void apply() throws FeatureException {
        taskRunner.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                applyConfiguration();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        // Rolling back does not restore an earlier configuration; it disables both log types and
        // drops any copy schedule.
        wipe();
    }

    public void saveLog(final String path) {
        try {
            logService.copyLogs(path);
        } catch (FileNotFoundException e) {
            logger.debugf("[MdmLogProcessor][saveLog] Failed to save mdm log", e);
        }
    }

    final void applyConfiguration() {
        // removing old logging configuration
        logger.debug("[MdmLogProcessor][doApply] Removing old logging configuration");
        // Clearing first disables both log types and unregisters the existing copy schedule, so
        // the old schedule doesn't stay active next to the one configure may add.
        logService.removeLog();

        final MdmLogConfig config = configProvider.loadConfig();
        logger.debugf("[MdmLogProcessor][doApply] Applying new logging configuration: %s", config);

        // adding new logging configuration
        logService.configure(config);
    }

    final void removeLogs() {
        logService.removeLog();
    }
}
