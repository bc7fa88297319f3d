/*
 * The disable methods set a flag and start a collapse task that reposts itself. The enable methods
 * only clear the flag, and the task stops on its next run once neither flag is set. All state is
 * guarded by the controller's monitor, which both the public methods and the task take.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the status bar from being pulled down without the platform's status bar rights: while
 * expansion or the notification panel is disabled, the status bar is collapsed again every
 * {@link #COLLAPSE_INTERVAL_MS} ms on the given handler's thread.
 */
@Singleton
public class LockdownController {
    static final long COLLAPSE_INTERVAL_MS = 500;

    private final StatusBarController statusBarController;
    private final Handler handler;
    private final LogDispatcher logger;
    /**
     * Together with notificationPanelDisabled this forms isBlocked, so either one alone keeps the
     * loop running.
     */
    private boolean statusBarExpansionDisabled;
    private boolean notificationPanelDisabled;
    /**
     * True while a run of collapseTask is queued. It keeps a second disable call from starting a
     * second loop.
     */
    private boolean collapsing;

    private final Runnable collapseTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LockdownController.this) {
                // Example: both flags are cleared between runs, so this run sees false, skips the
                // collapse and reposts nothing. collapsing is now false, so the next disable call
                // starts a new loop.
                collapsing = isBlocked();
                if (collapsing) {
                    statusBarController.collapse();
                    handler.postDelayed(this, COLLAPSE_INTERVAL_MS);
                }
            }
        }
    };

    @Inject
    public LockdownController(@NotNull final StatusBarController statusBarController, @NotNull final Handler handler,
                              @NotNull final LogDispatcher logger) {
        this.statusBarController = statusBarController;
        this.handler = handler;
        this.logger = logger;
    }

    public synchronized void disableStatusBarExpansion() {
        logger.debug("[LockdownController][disableStatusBarExpansion]");
        statusBarExpansionDisabled = true;
        startCollapsing();
    }

    public synchronized void enableStatusBarExpansion() {
        logger.debug("[LockdownController][enableStatusBarExpansion]");
        // The loop is not cancelled here; it ends on its next run, at most COLLAPSE_INTERVAL_MS
        // later, if the other flag is clear too.
        statusBarExpansionDisabled = false;
    }

    public synchronized void disableNotificationPanel() {
        logger.debug("[LockdownController][disableNotificationPanel]");
        notificationPanelDisabled = true;
        startCollapsing();
    }

    public synchronized void enableNotificationPanel() {
        logger.debug("[LockdownController][enableNotificationPanel]");
        notificationPanelDisabled = false;
    }

    /**
     * @return true while either the status bar expansion or the notification panel is disabled
     */
    synchronized boolean isBlocked() {
        return statusBarExpansionDisabled || notificationPanelDisabled;
    }

    /**
     * Always called with the monitor held by a synchronized caller. If a loop is still queued,
     * re-disabling before it ends reuses that loop.
     */
    private void startCollapsing() {
        if (!collapsing) {
            collapsing = true;
            handler.post(collapseTask);
        }
    }
}
