/*
 * Keeps the blacklist handler and a repeating poll task in step. Each update pushes the new
 * blocked and allowed lists into the handler and enables the handler only when it ends up
 * non-empty. It then either schedules a poll task every second or kills the running one. The poll
 * task receives the handler and an intent that opens the home screen.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.Collection;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the polling that sends a blocked top activity back to the home screen: the poll runs while
 * the blacklist is enabled and not empty, and stops otherwise.
 */
public class TimerPollingBlacklistManager {

    /**
     * Package-visible period in milliseconds, so 1000 means one poll per second.
     */
    static final int POLL_PERIOD_MS = 1000;

    private final Context context;
    private final ActivityManager activityManager;
    private final BlacklistHandler blacklistHandler;
    private final ScheduledTaskHelper taskHelper;
    private final LogDispatcher logger;

    @Inject
    public TimerPollingBlacklistManager(@NotNull final Context context,
                                        @NotNull final ActivityManager activityManager,
                                        @NotNull final BlacklistHandler blacklistHandler,
                                        @NotNull final ScheduledTaskHelper taskHelper,
                                        @NotNull final LogDispatcher logger) {
        this.context = context;
        this.activityManager = activityManager;
        this.blacklistHandler = blacklistHandler;
        this.taskHelper = taskHelper;
        this.logger = logger;
    }

    /**
     * Replaces the blocked and allowed lists and starts or stops the polling to match.
     */
    public synchronized void update(@NotNull final Collection<String> blocked, @NotNull final Collection<String> allowed) {
        // The method is synchronized so two updates cannot interleave their list swaps and leave
        // the schedule out of step with the handler.
        blacklistHandler.setBlacklist(blocked);
        blacklistHandler.setAllowedLockdownActivities(allowed);
        // Emptiness is read after both lists are set, so it reflects the new contents.
        final boolean active = !blacklistHandler.isEmpty();
        blacklistHandler.setEnabled(active);
        logger.debugf("[TimerPollingBlacklistManager][update] blocked: %s, allowed: %s", blocked, allowed);
        if (active) {
            // A new task with a fresh home intent is built on every active update.
            taskHelper.scheduleTask(new PollActivitiesTask(context, activityManager, blacklistHandler, createHomeIntent(), logger),
                    POLL_PERIOD_MS);
        } else {
            taskHelper.killTask();
        }
    }

    private static Intent createHomeIntent() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The platform requires this flag when an activity is started from a context that is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
