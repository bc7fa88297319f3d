package net.quaritor.mobicontrol.device.wakeup;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Feature that wakes the device up on a stored schedule.
 */
@AutoRegister
public class WakeUpProcessor {

    private static final long DEFAULT_HOLD_TIMEOUT = 5 * 1000; // 5 seconds
    private static final long MAX_HOLD_TIMEOUT = 20 * 1000; // 20 seconds

    /**
     * Writing this null schedule clears every stored key, because writeSchedule clears the file
     * before writing.
     */
    private static final PeriodicSchedule EMPTY_SCHEDULE = null;

    private final ScheduleManager scheduleManager;
    private final SchedulePreference preferences;

    /**
     * Package-private so SchedulePreference and WakeScheduleListener can reach the context, the
     * logger, the handler and the timeout.
     */
    final Context context;
    final LogDispatcher log;
    WakeUpHandler wakeUpHandler;

    long holdTimeout;
    private PeriodicSchedule schedule;
    private WakeScheduleListener scheduleListener;

    @Inject
    public WakeUpProcessor(@NotNull final Context context,
                           @NotNull final ScheduleManager scheduleManager,
                           @NotNull final LogDispatcher logger) {
        this.scheduleManager = scheduleManager;
        this.context = context;
        this.log = logger;
        this.preferences = new SchedulePreference(this);
        this.holdTimeout = DEFAULT_HOLD_TIMEOUT;
    }

    /**
     * Lazy setup, run on the first schedule or on shutdown. If create throws, wakeUpHandler stays
     * null and the next call tries again.
     */
    private void initialize(final Context context,
                            final LogDispatcher log) throws WakeUpException {
        log.debug("[WakeUpProcessor] Initializing wake processor ...");
        scheduleListener = new WakeScheduleListener(this);
        wakeUpHandler = WakeUpHandler.create(context, log);
    }

    /**
     * Sets the wake-up schedule, replacing any existing one,
     * and stores it in the preferences together with the
     * amount of time to hold the wake lock.
     *
     * @param wakeSchedule given wake schedule
     * @param holdTimeout given wake lock hold timeout
     */
    public void setWakeUpSchedule(final PeriodicSchedule wakeSchedule,
                                  final long holdTimeout) throws WakeUpException {
        log.infof("[WakeUpProcessor][setWakeUpSchedule] Dump info: \n\t wakeSchedule=%s \n\t holdTimeout=%s", wakeSchedule, holdTimeout);
        // A null schedule or an empty id is ignored. The current schedule and the stored
        // preferences are left unchanged.
        if (wakeSchedule == null || TextUtils.isEmpty(wakeSchedule.getId())) {
            return;
        }

        // override the existing wake-up schedule
        // this would properly cancel any existing wake-up schedule
        // and update schedule preferences accordingly
        if (wakeUpHandler != null && schedule != null) {
            cancelWakeUpSchedule();
        }

        // These fields are set before initialize. If initialize throws, they hold the new values,
        // but nothing is registered or stored.
        this.holdTimeout = holdTimeout;
        this.schedule = wakeSchedule;

        if (wakeUpHandler == null) {
            initialize(context, log);
        }

        // Needs scheduleListener, which initialize creates, so initialize must run before this
        // call.
        scheduleManager.add(schedule, scheduleListener);
        preferences.writeSchedule(wakeSchedule, holdTimeout);

        log.debug("[WakeUpProcessor] Wake up scheduled and stored!");
    }

    /**
     * Cancels any device associated wake-up schedule and
     * removes wake lock held by {@link WakeUpHandler}.
     */
    public void cancelWakeUpSchedule() throws WakeUpException {
        log.debug("[WakeUpProcessor][cancelWakeUpSchedule] Cancelling any relevant wake schedule ..");
        // Preferences are cleared even when no schedule is active.
        preferences.writeSchedule(EMPTY_SCHEDULE, 0L);
        if (schedule != null
                && scheduleManager.contains(schedule.getId())) {
            log.debugf("[%s] Clearing wake lock {%s} ..", getClass().getSimpleName(), schedule.getId());

            // The finally block unregisters the schedule even when release throws; the exception
            // still reaches the caller.
            try {
                wakeUpHandler.release();
            } finally {
                scheduleManager.remove(schedule.getId());
            }

        }
    }

    /**
     * Reads currently set wake-up schedule from preferences and restores schedule sequence
     * by dispatching new scheduler.
     */
    @Subscribe(value = @ActionFilter(
            value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onAgentStart() {
        log.debug("[WakeUpProcessor][onAgentStart] - begin");
        // Null when no ID is stored. Restoring goes through setWakeUpSchedule, which writes the
        // same values back.
        final PeriodicSchedule schedule = preferences.readSchedule();
        if (schedule != null) {
            try {
                setWakeUpSchedule(schedule,
                        preferences.readHoldTimeout());
            } catch (WakeUpException exception) {
                log.errorWithCause("[WakeUpProcessor][onAgentStart] Failed to set wake-up schedule", exception);
            }
        }
        log.debug("[WakeUpProcessor][onAgentStart] - end");
    }

    /**
     * Releases the wake lock when the agent shuts down.
     */
    @Subscribe(value = @ActionFilter(
            value = "net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public void onAgentStop() {
        log.debug("[WakeUpProcessor][onAgentStop] - begin");
        try {
            // Creates a handler if none exists, so the release below has something to act on.
            if (wakeUpHandler == null) {
                initialize(context, log);
            }
        } catch (WakeUpException exception) {
            log.errorWithCause("[WakeUpProcessor][onAgentStop] Failed to initialize wake-up schedule", exception);
        } finally {
            // Runs even if initialize failed; in that case the handler is still null and the
            // release is skipped.
            safeReleaseWakeLock();
        }
        log.debug("[WakeUpProcessor][onAgentStop] - end");
    }

    /**
     * Logs release failures instead of throwing them, so shutdown handling goes on.
     */
    private void safeReleaseWakeLock() {
        try {
            if (wakeUpHandler != null) {
                wakeUpHandler.release();
            }
        } catch (WakeUpException exception) {
            log.errorWithCause("[WakeUpProcessor][safeReleaseWakeLock] Failed to release wake lock", exception);
        }
    }

}
