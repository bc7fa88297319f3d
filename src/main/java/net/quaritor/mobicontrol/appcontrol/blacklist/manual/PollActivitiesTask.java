package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Runnable implementation that pulls the currently running task from the activity manager and compares its ComponentName
 * against the entries listed in the instance of {@link ApplicationBlockChecker} passed in the constructor.
 */
class PollActivitiesTask implements Runnable {

    @NotNull private final Context context;
    @NotNull private final LogDispatcher logger;
    @NotNull private final Intent homeIntent;
    @NotNull private final ActivityManager activityManager;
    @NotNull private final ApplicationBlockChecker applicationBlockChecker;

    /**
     * Initializes a new instance of the {@link PollActivitiesTask} class.
     *
     * @param context                 application context
     * @param activityManager         instance of the activity manager
     * @param applicationBlockChecker application block checker implementation
     * @param homeIntent              intent for home activity
     * @param logger                  logger
     */
    PollActivitiesTask(@NotNull final Context context,
                       @NotNull final ActivityManager activityManager,
                       @NotNull final ApplicationBlockChecker applicationBlockChecker,
                       @NotNull final Intent homeIntent,
                       @NotNull final LogDispatcher logger) {

        this.activityManager = activityManager;
        this.context = context;
        this.applicationBlockChecker = applicationBlockChecker;
        this.logger = logger;
        this.homeIntent = homeIntent;
    }

    @Override
    public void run() {
        // Asks only for the foremost task. A null or empty result does nothing, and newer platform
        // versions may return only this app's own tasks.
        final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            processTask(runningTaskInfos.get(0));
        }
    }

    private void processTask(final ActivityManager.RunningTaskInfo runningTaskInfo) {
        final ComponentName topActivity = runningTaskInfo.topActivity;
        // Blocking sends the user home rather than stopping the app, so the blocked process keeps
        // running behind the home screen.
        if (applicationBlockChecker.isBlocked(topActivity)) {
            logger.debugf("[PollActivitiesTimerTask][run] blocked: %s", topActivity);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on the
            // home intent.
            context.startActivity(homeIntent);
        }
    }
}
