package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class which wraps scheduled task execution and pauses/resumes it on screen off/on events.
 */
public class ScheduledTaskHelper {

    /**
     * Screen off pauses polling and screen on resumes it, so the task never runs while the display
     * is off.
     */
    private static final String PAUSE_INTENT = Intent.ACTION_SCREEN_OFF;
    private static final String RESUME_INTENT = Intent.ACTION_SCREEN_ON;

    private final ScheduledExecutorService executorService;
    private final LogDispatcher logger;
    private final BroadcastRegistrar broadcastReceiverHelper;

    /**
     * task and pollPeriod are kept so resume can reschedule the same work.
     */
    private Runnable task;
    private TaskState state;
    private int pollPeriod;
    private Optional<? extends ScheduledFuture<?>> scheduledFuture;

    /**
     * Initializes a new instance of the {@link ScheduledTaskHelper} class.
     *
     * @param executorService executor used to run the scheduled task
     * @param context         context used to register the screen on/off receiver
     * @param logger          logger
     */
    @Inject
    public ScheduledTaskHelper(@NotNull ScheduledExecutorService executorService,
                               @NotNull Context context,
                               @NotNull LogDispatcher logger) {
        this.executorService = executorService;
        this.logger = logger;
        this.broadcastReceiverHelper = new BroadcastRegistrar(context);
        this.scheduledFuture = Optional.absent();
        this.state = TaskState.DISABLED;
    }

    /**
     * Stops current task and unregisters intent receiver.
     */
    public synchronized void killTask() {
        logger.debugf("[ScheduledTaskWrapper][killTask] disabling scheduled task: %s", task);
        disableTask();
        broadcastReceiverHelper.unregister();
        state = TaskState.DISABLED;
    }

    /**
     * Pauses current task if it's running.
     */
    public synchronized void pause() {
        // Only a running task pauses. Pausing while disabled or already paused does nothing.
        if (state == TaskState.RUNNING) {
            logger.debugf("[ScheduledTaskWrapper][pause] pausing scheduled task: %s", task);
            disableTask();
            state = TaskState.PAUSED;
        }
    }

    /**
     * Resumes current task if it's paused.
     */
    public synchronized void resume() {
        if (state == TaskState.PAUSED) {
            logger.debugf("[ScheduledTaskWrapper][resume] resuming scheduled task: %s", task);
            // Here state is PAUSED, not DISABLED, so scheduleTask skips registering a second
            // receiver and sets state back to RUNNING.
            scheduleTask(task, pollPeriod);
        }
    }

    /**
     * Schedules new task. Disabling possibly existed task. Adding intent receiver if needed.
     *
     * @param task       {@link Runnable} task to be executed periodically
     * @param pollPeriod period of task execution in milliseconds
     */
    public synchronized void scheduleTask(Runnable task, int pollPeriod) {
        logger.debugf("[ScheduledTaskWrapper][scheduleTask] scheduling task: %s - poll period: %d", task, pollPeriod);

        this.task = task;
        this.pollPeriod = pollPeriod;

        // The receiver is registered only when leaving DISABLED, so repeated scheduling never
        // stacks receivers. Otherwise the previous future is cancelled first.
        if (state == TaskState.DISABLED) {
            createBroadcastReceiverWithIntentFilters();
        } else {
            disableTask();
        }
        // Zero delay runs the task at once. Each later run starts pollPeriod ms after the previous
        // one ends, e.g. 500 gives at most two checks a second. A pollPeriod of zero or less makes
        // scheduleWithFixedDelay throw.
        this.scheduledFuture = Optional.<ScheduledFuture<?>>of(executorService.scheduleWithFixedDelay(task, 0, pollPeriod, TimeUnit.MILLISECONDS));
        state = TaskState.RUNNING;
    }

    /**
     * Analyzes intent, recognizes it's action and executes appropriate method.
     *
     * @param intent {@link Intent} processed pause/resume intent
     */
    public synchronized void processIntent(Intent intent) {
        if (intent.getAction().equals(PAUSE_INTENT)) {
            pause();
        } else if (intent.getAction().equals(RESUME_INTENT)) {
            resume();
        }
    }

    private synchronized void disableTask() {
        if (scheduledFuture.isPresent()) {
            // Passing false lets a run already in progress finish. The old future stays
            // referenced, and cancelling it again has no effect.
            scheduledFuture.get().cancel(false);
        }
    }

    private void createBroadcastReceiverWithIntentFilters() {
        final IntentFilter intentFilter = new IntentFilter(RESUME_INTENT);
        intentFilter.addAction(PAUSE_INTENT);
        // The receiver holds this helper, which is how screen events reach pause and resume.
        final BlacklistActivityReceiver blacklistActivityReceiver = new BlacklistActivityReceiver(this);
        broadcastReceiverHelper.register(blacklistActivityReceiver, intentFilter);
    }

    enum TaskState {
        DISABLED, RUNNING, PAUSED
    }
}
