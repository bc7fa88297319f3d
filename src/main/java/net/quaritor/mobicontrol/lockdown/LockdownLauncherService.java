/*
 * Starts and stops lockdown by delegating to the injected LockdownActions, with stopping split
 * between an immediate cleanup and a pipeline task. Launching applies restrictions, stops lockdown
 * actions and then posts the auto-launch activation message on the message bus, in that order. Any
 * LockdownException from stopping actions ends the launch before the message is sent.
 * applyLockdown only asks the actions to refresh lockdown.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.ExecutionRequired;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Service for lockdown launch/deploy.
 */
public class LockdownLauncherService {

    private final LockdownActions lockdownManager;
    private final TaskExecutor taskExecutor;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    /**
     * Public constructor
     */
    @Inject
    public LockdownLauncherService(
            @NotNull LockdownActions lockdownManager,
            @NotNull TaskExecutor taskExecutor,
            @NotNull MessageBus messageBus,
            @NotNull LogDispatcher logger) {
        this.lockdownManager = lockdownManager;
        this.taskExecutor = taskExecutor;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    /**
     * Starts kiosk mode
     */
    public void launchLockdown() throws LockdownException {
        logger.debug("[LockdownLauncherService][doLaunchLockdown] begin");

        prepareLockdown();
        lockdownManager.stopLockdownActions();

        enableAutoLaunch();
        logger.debug("[LockdownLauncherService][doLaunchLockdown] finished");
    }

    /**
     * Package-private so LockdownController2 can apply restrictions before deciding whether to
     * lock down.
     */
    void prepareLockdown() {
        lockdownManager.applyRestrictions();
    }

    @ExecutionRequired
    public void stopLockdown() {
        logger.debug("[LockdownLauncherService][stopLockdown]");
        // cleanupLockdown runs on the caller's thread; removeRestrictions runs later, when the
        // executor runs the queued task.
        lockdownManager.cleanupLockdown();

        taskExecutor.execute(new PipelineTask<Void, LockdownException>() {
            @Override
            protected void executeInternal() throws LockdownException {
                doStopLockdown();
            }
        });
    }

    final void doStopLockdown() {
        logger.debug("[LockdownLauncherService][doStopLockdown] begin");
        lockdownManager.removeRestrictions();

        logger.debug("[LockdownLauncherService][doStopLockdown] finished");
    }

    /**
     * Refreshes lockdown
     */
    void applyLockdown() {
        // Called by LockdownController2 on the main thread after a delay, when enforcing left
        // lockdown inactive.
        lockdownManager.refreshLockdown();
    }

    private void enableAutoLaunch() {
        messageBus.sendMessage(Message2.create(LockdownConstants.AUTO_LAUNCH_ACTION, AutoLaunchConstants.AUTO_LAUNCH_ACTIVATE_KEY));
    }
}
