/*
 * Reporting counterpart of the scheduled admin feature: it holds a schedule from storage and keeps
 * it registered with the ScheduleManager while applied. Startup calls apply, which runs doApply in
 * the pipeline to remove the stored schedule by id and add it again with a listener calling
 * handleSchedule. Agent wipe calls wipe, whose doWipe removes it. The reporting variants reuse
 * doApply and doWipe, so a reported apply or wipe has the same effect on the schedule.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;

@AutoRegister
public abstract class ScheduledFeatureProcessor<T extends BaseScheduleStorage> extends ReportingFeatureProcessor {

    private final ScheduleManager scheduler;
    private final T scheduleStorage;
    private final LogDispatcher logger;

    protected ScheduledFeatureProcessor(final ScheduleManager scheduler,
                                        final T scheduleStorage,
                                        final AdminContext context,
                                        final TaskExecutor executionPipeline,
                                        final FeatureReportService featureReportService,
                                        final LogDispatcher logger) {
        super(context, executionPipeline, featureReportService);

        this.scheduler = scheduler;
        this.scheduleStorage = scheduleStorage;
        this.logger = logger;
    }

    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.service.startup"))
    public void onServiceStart() throws FeatureException {
        logger.debugf("[%s][serviceStart] - service initialization message", this);
        apply();
    }

    /**
     * Plain delegation; the pipeline wrapping happens in ReportingFeatureProcessor.
     */
    @Override
    public void apply() throws FeatureException {
        super.apply();
    }

    @Override
    public void wipe() throws FeatureException {
        super.wipe();
    }

    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe() throws FeatureException {
        wipe();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    protected void doApply() throws FeatureException {
        logger.debugf("[%s][doApply] - begin", this);
        // Remove then add, so each apply registers the stored schedule afresh; storage is read
        // once for the removal and once for the addition.
        removeSchedule();
        addSchedule();
        logger.debugf("[%s][doApply] - end", this);
    }

    @Override
    protected void doWipe() throws FeatureException {
        logger.debugf("[%s][doWipe] - begin", this);
        removeSchedule();
        logger.debugf("[%s][doWipe] - end", this);
    }

    @Override
    protected void doRollback() {
        // do nothing by default for rollback
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected T getScheduleStorage() {
        return scheduleStorage;
    }

    /**
     * Protected here, unlike the public version in the admin variant, so only subclasses and
     * package code can register the schedule directly.
     */
    protected void addSchedule() {
        logger.debugf("[%s][addSchedule] - begin", this);
        final Schedule schedule = scheduleStorage.getSchedule();
        logger.debugf("[%s][addSchedule] - adding schedule: %s", this, schedule);
        // The listener captures this instance; handleSchedule runs on each firing, and onRemove
        // does nothing.
        scheduler.add(schedule, new ScheduleListener() {
            @Override
            public void onSchedule() {
                handleSchedule();
            }

            @Override
            public void onRemove() {
            }
        });
        logger.debugf("[%s][addSchedule] - end", this);
    }

    protected void removeSchedule() {
        logger.debugf("[%s][removeSchedule] - begin", this);
        Schedule schedule = scheduleStorage.getSchedule();
        logger.debugf("[%s][removeSchedule] - removing schedule: %s", this, schedule);
        // Removal is keyed by id alone, so the schedule object is needed just for its id and the
        // log line.
        scheduler.remove(schedule.getId());
        logger.debugf("[%s][removeSchedule] - end", this);
    }

    /**
     * Subclass work run by the scheduler on each firing of the stored schedule.
     */
    protected abstract void handleSchedule();
}
