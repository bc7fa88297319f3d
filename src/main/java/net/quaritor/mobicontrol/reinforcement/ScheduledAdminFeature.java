/*
 * Keeps one schedule, read from a storage object, registered with the ScheduleManager while the
 * feature is applied. Service startup calls apply, whose pipeline task runs doApply. DoApply
 * removes the stored schedule's id, then adds the schedule again with a listener that calls the
 * subclass's handleSchedule each time it fires. Agent wipe calls wipe, whose doWipe only removes
 * it.
 */
package net.quaritor.mobicontrol.reinforcement;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;

@AutoRegister
public abstract class ScheduledAdminFeature<T extends BaseScheduleStorage> extends AdminFeatureProcessor {

    private final ScheduleManager scheduler;
    private final T scheduleStorage;
    private final LogDispatcher logger;

    protected ScheduledAdminFeature(final ScheduleManager scheduler,
                                    final T scheduleStorage,
                                    final AdminContext context,
                                    final TaskExecutor executionPipeline,
                                    final LogDispatcher logger) {
        super(context, executionPipeline);

        this.scheduler = scheduler;
        this.scheduleStorage = scheduleStorage;
        this.logger = logger;
    }

    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.service.startup"))
    public void serviceStart() throws FeatureException {
        logger.debugf("[%s][serviceStart] - service initialization message", this);
        apply();
    }

    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.agentWipe"))
    public void agentWipe() throws FeatureException {
        wipe();
    }

    @Override
    protected void doApply() throws FeatureException {
        logger.debugf("[%s][doApply] - begin", this);
        // Remove then add, so each apply registers the stored schedule afresh; each of the two
        // calls reads storage separately.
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

    public void addSchedule() {
        logger.debugf("[%s][addSchedule] - begin", this);
        Schedule schedule = scheduleStorage.getSchedule();
        logger.debugf("[%s][addSchedule] - adding schedule: %s", this, schedule);
        // The listener calls back into this instance; onRemove is left empty, so removal triggers
        // no subclass hook.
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

    /**
     * Removes by the id of the schedule currently in storage; being public, it can also be called
     * outside the pipeline.
     */
    public void removeSchedule() {
        logger.debugf("[%s][removeSchedule] - begin", this);
        Schedule schedule = scheduleStorage.getSchedule();
        logger.debugf("[%s][removeSchedule] - removing schedule: %s", this, schedule);
        scheduler.remove(schedule.getId());
        logger.debugf("[%s][removeSchedule] - end", this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Subclass work run by the scheduler each time the schedule fires.
     */
    protected abstract void handleSchedule();
}
