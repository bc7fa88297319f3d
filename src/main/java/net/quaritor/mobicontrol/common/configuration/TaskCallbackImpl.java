/*
 * JobController for one applied chain node, linking a processor's lifecycle and reports back to
 * the owning ConfigurationExecutor. begin and end register and unregister the processor as a
 * message receiver. Report calls are dropped unless this node is still current, and failures are
 * routed by kind to notifyFailure, notifyStopped or rollback.
 */
package net.quaritor.mobicontrol.common.configuration;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;

final class TaskCallbackImpl implements JobController {
    final ConfigurationExecutor executor;

    private final KickoffType kickoffType;
    private final MessageProcessor processor;
    private final String taskName;

    /**
     * Set by end; ConfigurationExecutor.unpause moves the chain on only when it is true.
     */
    private volatile boolean done;

    TaskCallbackImpl(ConfigurationExecutor executor, MessageProcessor processor, KickoffType type, String taskName) {
        this.executor = executor;
        this.processor = processor;
        this.kickoffType = type;
        this.taskName = taskName;
    }

    @Override
    public void begin() {
        executor.registerProcessor(kickoffType, processor);
        executor.logEvent(taskName, kickoffType);
    }

    @Override
    public void end() {
        done = true;
        executor.unregisterProcessor(kickoffType, processor);
    }

    @Override
    public void cancel() {
        executor.logWarning(taskName, kickoffType);
        // logWarning first clears the current task; the rollback then runs later on the executor
        // service rather than inside this call.
        rollbackLater();
    }

    @Override
    public void applyStats(TimeRange timeRange) {
        executor.logEventWithStats(taskName, kickoffType, timeRange);
    }

    @Override
    public void report(int code, String... args) {
        if (executor.isCurrent(taskName, kickoffType)) {
            executor.logEventWithCode(taskName, kickoffType, code, args);
        }
    }

    @Override
    public void reportDetailed(FailureType failure, int code, String... args) {
        if (executor.isCurrent(taskName, kickoffType)) {
            handleFailure(failure, code, args);
        }
    }

    @Override
    public void reportError(FailureType failure, int code, String... args) {
        if (executor.isCurrent(taskName, kickoffType)) {
            // Unlike reportDetailed, this unregisters the processor before the failure is handled.
            executor.unregisterProcessor(kickoffType, processor);
            handleFailure(failure, code, args);
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    private void handleFailure(FailureType type, int code, String... args) {
        executor.logEventWithDetails(taskName, kickoffType, type, code, args);
        // PARTIAL logs the details and then applies the next node through rollback; PERMANENT ends
        // the run through notifyFailure; TEMPORARY only stops the reporter.
        switch (type) {
        case PERMANENT:
            executor.notifyFailure();
            break;
        case TEMPORARY:
            executor.notifyStopped();
            break;
        case PARTIAL:
            executor.rollback();
            break;
        default:
            executor.logger.errorf("[ConfigurationTaskCallbackImpl][onFailure] Unknown failure %s", type);
            break;
        }
    }

    private void rollbackLater() {
        executor.executorService.submit(new Runnable() {
            @Override
            public void run() {
                executor.rollback();
            }
        });
    }

}
