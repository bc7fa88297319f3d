/*
 * Implements the lockdown actions shared by device-specific managers, using intents and injected
 * helpers. Restriction toggles delegate to componentStateManager, and status-bar expansion goes
 * through the lockdown controller according to the settings. A HOME intent is used both to test
 * whether this app resolves as the home screen and to bring that screen back. The kiosk and main
 * screens are started as new tasks. Subclasses reach the context, settings, app control manager
 * and logger through protected getters.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.Main;

import org.jetbrains.annotations.NotNull;

public abstract class BaseLockdownManager implements LockdownActions {
    private final ComponentStateManager componentStateManager;
    private final Context context;
    private final LockdownSettings settings;
    private final PackageManager packageManager;
    private final ApplicationControlManager appControlManager;
    private final LockdownController systemUiController;
    private final LogDispatcher logger;

    @Inject
    public BaseLockdownManager(@NotNull final Context context, @NotNull final LockdownSettings settings,
                               @NotNull final PackageManager packageManager,
                               @NotNull final ComponentStateManager componentStateManager,
                               @NotNull final ApplicationControlManager appControlManager, @NotNull final LockdownController systemUiController, @NotNull final LogDispatcher logger) {
        this.componentStateManager = componentStateManager;
        this.context = context;
        this.settings = settings;
        this.packageManager = packageManager;
        this.appControlManager = appControlManager;
        this.systemUiController = systemUiController;
        this.logger = logger;
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK, and addFlags then adds MULTIPLE_TASK.
     * NEW_TASK is required when the caller's context is not an activity.
     */
    protected static Intent createHomeIntent() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);

        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return homeIntent;
    }

    /**
     * Applying restrictions maps to enableActivities and removing them maps to disableActivities;
     * keep this pairing in step if either side changes.
     */
    @Override
    public void applyRestrictions() {
        componentStateManager.enableActivities();
    }

    @Override
    public void removeRestrictions() {
        componentStateManager.disableActivities();
    }

    @Override
    public void disableSystemUi() {
        updateSystemUi();
    }

    @Override
    public void enableSystemUi() {
        showSystemUi();
    }

    /**
     * Resolves the default handler for the HOME intent with no extra flags. The result is true
     * only when that handler belongs to this app's own package, meaning this app is currently the
     * home screen.
     */
    @Override
    public boolean isLockdownActive() {
        final ResolveInfo resolveInfo = packageManager.resolveActivity(createHomeIntent(), 0);

        if (getContext().getPackageName().equals(resolveInfo.activityInfo.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Re-sends the HOME intent so the current home handler comes to the front.
     */
    @Override
    public void refreshLockdown() {
        final Intent restartIntent = createHomeIntent();
        context.startActivity(restartIntent);
    }

    @Override
    public void stopLockdownActions() throws LockdownException {
        clearHistoryAndStartKiosk();
    }

    @Override
    public void cleanupLockdown() {
        final Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * NO_ANIMATION suppresses the transition so the kiosk screen appears without an animation.
     */
    protected void startKioskActivity() {
        logger.debug(String.format("[BaseLockdownManager][startKioskActivity] starting kiosk activity"));
        final Intent intent = new Intent(context, KioskActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    protected Context getContext() {
        return context;
    }

    protected ApplicationControlManager getAppControlManager() {
        return appControlManager;
    }

    protected LockdownSettings getSettings() {
        return settings;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * The launch intent comes from ComponentStateManager. ActivityNotFoundException is wrapped in
     * LockdownException so callers handle the single checked type declared by stopLockdownActions.
     */
    protected void clearHistoryAndStartKiosk() throws LockdownException {
        logger.debug("[BaseLockdownManager][clearHistoryAndStartKiosk]");
        final Intent exitIntent = ComponentStateManager.createLaunchIntent(context);
        try {
            context.startActivity(exitIntent);
        } catch (final ActivityNotFoundException e) {
            throw new LockdownException(e);
        }
    }

    private void showSystemUi() {
        systemUiController.enableStatusBarExpansion();
    }

    /**
     * With the setting off, expansion is actively re-enabled rather than left as it was, so
     * disableSystemUi can also reopen the status bar.
     */
    private void updateSystemUi() {
        if (getSettings().isDisableStatusBarExpansion()) {
            systemUiController.disableStatusBarExpansion();
        } else {
            systemUiController.enableStatusBarExpansion();
        }
    }
}
