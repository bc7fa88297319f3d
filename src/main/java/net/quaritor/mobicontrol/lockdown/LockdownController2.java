/*
 * Lockdown processor that defers generic lockdown until the user has completed setup, then polls
 * until lockdown reports active. applyLockdown always applies restrictions first, then runs the
 * base apply only if lockdown is active or a generic pending action already exists; otherwise it
 * only posts that pending action. When enforcing leaves lockdown inactive, a countdown timer
 * starts and a launcher refresh is scheduled. Each timer completion either clears the pending
 * action once lockdown is active or restarts the timer through the execution pipeline, so polling
 * repeats until lockdown becomes active.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.lockdown.speed.SpeedLbsProvider;
import net.quaritor.mobicontrol.lockdown.speed.SpeedProviderFactory;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.ScriptExecutorBinding;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.CountdownTimer;
import net.quaritor.mobicontrol.util.TimerEvent;
import net.quaritor.mobicontrol.util.TimerListener;

public class LockdownController2 extends LockdownProcessor {
    /**
     * Passed to CountdownTimer.setDuration; its unit is defined by that class.
     */
    private static final int TIMER_DURATION = 1;
    private static final int DELAY_MS = 1000;
    private final Context context;
    private final LockdownActions lockdownHandler;
    private final PendingActionManager pendingActionManager;
    final LockdownLauncherService launcher;
    final CountdownTimer timer;

    @Inject
    public LockdownController2(
            LockdownSettings settings,
            LockdownActions lockdownHandler,
            SpeedLbsProvider speedLbsProvider,
            SpeedProviderFactory speedProviderFactory,
            AdminContext adminContext,
            TaskExecutor executionPipeline,
            MessageBus messageBus,
            LockdownTemplateService2 lockdownService,
            LockdownRestrictionsService lockdownRestrictionsService,
            LockdownLauncherService launcher,
            PendingActionManager pendingActionManager,
            Context context,
            Environment2 environment,
            @ScriptExecutorBinding ScriptFileExecutor scriptExecutor,
            MdmLicenseState mdmLicenseState,
            FeatureReportService featureReportService,
            CountdownTimer timer,
            LogDispatcher logger) {
        super(settings, speedLbsProvider, speedProviderFactory, adminContext,
                executionPipeline, messageBus, lockdownService, lockdownRestrictionsService, launcher,
                environment, scriptExecutor, mdmLicenseState, featureReportService, logger);
        this.context = context;
        this.lockdownHandler = lockdownHandler;
        this.pendingActionManager = pendingActionManager;
        this.launcher = launcher;
        this.timer = timer;
        // The listener is registered once here, so every later timer.start() reuses it.
        initPollingTimer();
    }

    @Override
    public void applyLockdown() throws LockdownException {
        launcher.prepareLockdown();
        // The pending-action check lets a later call through: the first call only queues the
        // prompt, and a later one finds it queued and applies.
        if (lockdownHandler.isLockdownActive() || pendingActionManager.hasPendingActionsOfType(PendingActionType.GENERIC_LOCKDOWN)) {
            super.applyLockdown();
        } else {
            // Queues the setup prompt instead of applying; its message is handled by
            // GenericLockdownManager.showSystemUi.
            pendingActionManager.add(new GenericLockdownPendingAction(context));
        }
    }

    @Override
    public void enforceLockdown() throws LockdownException {
        super.enforceLockdown();
        // If enforce leaves lockdown inactive, polling starts and the launcher is refreshed after
        // DELAY_MS on the main thread, also when enforce runs on the pipeline's thread.
        if (!lockdownHandler.isLockdownActive()) {
            timer.start();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    launcher.applyLockdown();
                }
            }, DELAY_MS);
        }
    }

    private void initPollingTimer() {
        timer.addListener(new TimerListener() {
            @Override
            public void onTimerEvent(TimerEvent event, int iteration) {
                // Only the completion event matters; other TimerEvent values are ignored.
                if (event == TimerEvent.TIMER_EVENT_COMPLETE) {
                    onPollingTimerComplete();
                }
            }
        });
        timer.setDuration(TIMER_DURATION);
    }

    final void onPollingTimerComplete() {
        if (lockdownHandler.isLockdownActive()) {
            // Lockdown reached: polling ends here, since the timer is not restarted on this
            // branch.
            pendingActionManager.deleteByType(PendingActionType.GENERIC_LOCKDOWN);
        } else {
            // The restart runs as a pipeline task rather than directly inside the timer callback.
            getExecutionPipeline().execute(new PipelineTask<Void, Throwable>() {
                @Override
                protected void executeInternal() {
                    timer.start();
                }
            });
        }
    }
}
