/*
 * Lockdown manager for devices without a vendor-specific API, driving lockdown through activities,
 * component state and a generic-lockdown pending action. Three message-bus subscribers react to
 * actions: one opens GenericLockdownPendingActionActivity as a modal, and the other two delete the
 * GENERIC_LOCKDOWN pending action, one of them only once lockdown is active. Refreshing while
 * lockdown is inactive briefly enables FakeHomeActivity around the base refresh. Starting the
 * kiosk launches the kiosk activity and then the launch intent from ComponentStateManager, turning
 * a missing activity into a LockdownException.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.lockdown.kiosk.FakeHomeActivity;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class GenericLockdownManager extends BaseLockdownManager {
    private final PendingActionManager pendingActionManager;
    private final ModalActivityManager modalActivityManager;
    private final PackageManager packageManager;
    private final Context context;

    @Inject
    public GenericLockdownManager(
            @NotNull final Context context,
            @NotNull final ApplicationControlManager appControlManager,
            @NotNull final LockdownSettings settings,
            @NotNull final ComponentStateManager componentStateManager,
            @NotNull final PackageManager packageManager,
            @NotNull final PendingActionManager pendingActionManager,
            @NotNull final ModalActivityManager modalActivityManager,
            @NotNull final LockdownController lockdownController,
            @NotNull final LogDispatcher logger) {
        super(context, settings, packageManager, componentStateManager, appControlManager, lockdownController, logger);
        this.pendingActionManager = pendingActionManager;
        this.modalActivityManager = modalActivityManager;
        this.packageManager = packageManager;
        this.context = context;
    }

    /**
     * Receives the same action and argument that GenericLockdownPendingAction puts in its message.
     * NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP brings an
     * already running instance forward instead of stacking another.
     */
    @Subscribe(@ActionFilter(action = "net.quaritor.mobicontrol.lockdown.GENERIC_LOCKDOWN_PENDING_ACTION", args = "apply"))
    public void showSystemUi() {
        Intent intent = new Intent(getContext(), GenericLockdownPendingActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        modalActivityManager.startModalActivity(getContext(), intent, true);
    }

    /**
     * Clears the pending action only once lockdown is active, so the setup prompt stays while
     * setup is still required.
     */
    @Subscribe(@ActionFilter(action = LockdownConstants.AUTO_LAUNCH_ACTION, args = "resume"))
    public void updateSystemUi() {
        if (isLockdownActive())
            pendingActionManager.deleteByType(PendingActionType.GENERIC_LOCKDOWN);
    }

    @Subscribe(@ActionFilter(action = LockdownConstants.LOCKDOWN_PACKAGE, args = "finish"))
    public void finishGenericLockdown() {
        pendingActionManager.deleteByType(PendingActionType.GENERIC_LOCKDOWN);
    }

    @Override
    public void enableLockdownLaunch() {
    }

    @Override
    public void disableLockdownLaunch() {
    }

    @Override
    protected void clearHistoryAndStartKiosk() throws LockdownException {
        // Built before the try block, so a failure here is not wrapped in LockdownException.
        Intent selector = ComponentStateManager.createLaunchIntent(context);

        try {
            // If the kiosk start throws ActivityNotFoundException, the second start is skipped;
            // either failure is rethrown as LockdownException.
            startKioskActivity();
            context.startActivity(selector);
        } catch (ActivityNotFoundException e) {
            throw new LockdownException(e);
        }
    }

    @Override
    public void refreshLockdown() {
        if (isLockdownActive()) {
            super.refreshLockdown();
        } else {
            enableFakeHomeAndStop();
        }
    }

    // Refreshes the lockdown while FakeHomeActivity is temporarily enabled
    private void enableFakeHomeAndStop() {
        ComponentName component = new ComponentName(context, FakeHomeActivity.class);
        // DONT_KILL_APP keeps this app's process running while its own component state changes.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        super.refreshLockdown();

        // Disabled again right after the refresh, so FakeHomeActivity stays enabled only for the
        // duration of super.refreshLockdown().
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
