/*
 * Keeps the global master auto-sync setting in line with the roaming policy. The constructor
 * registers a sync status listener for both active-sync and settings changes, with this policy
 * passed to the observer. handleRoamingPolicyUpdate applies the sync conflict state while roaming
 * and the home state otherwise. cancelPendingOperations stops the sync that is currently running.
 * isRoamingSyncEnabled and setRoamingSyncEnabled are plain aliases for the base feature getter and
 * setter.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncInfo;
import android.content.SyncStatusObserver;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Allows to disable enable auto sync operations while roaming.
 * Uses {@link ContentResolver} setMasterSyncAutomatically to disable/enable master sync settings
 */
@ApiSpec(name = "android.permission.READ_SYNC_SETTINGS", targetClass = ContentResolver.class)
public class RoamingSyncPolicy extends BaseRoamingPolicy {
    private static final String TAG = "EnterpriseMdmRoamingSyncPolicy";

    final DeviceStateChecks policyState = new DeviceStateChecks(PolicyParam.POLICY_PARAM_ROAMING_MOBILE_AUTO_SYNC);
    /**
     * The observer is built at field initialisation with this instance, before the constructor
     * body registers it.
     */
    private final SyncStatusObserver syncStatusObserver = new SyncObserver(this);

    @Inject
    public RoamingSyncPolicy(final @NotNull Context context,
                             final @NotNull LogDispatcher logger,
                             final @NotNull Handler handler,
                             final @NotNull RepeatedCommandGuard repeatedCommandGuard) {
        super(context, logger, handler, repeatedCommandGuard);

        // The two observer types are OR-ed into one mask, so a single listener gets both kinds of
        // change.
        ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
                | ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, syncStatusObserver);
    }

    @Override
    protected DeviceStateChecks getPolicyState() {
        return policyState;
    }

    @Override
    public void setPreferenceEnabled(Context context, boolean enabled) {
        // Master sync is a device-wide switch that covers every account and authority at once.
        ContentResolver.setMasterSyncAutomatically(enabled);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    public boolean isPreferenceEnabled(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    protected void handleRoamingPolicyUpdate(final Context context, final boolean roamingEnabled, final DeviceStateChecks policyState) {
        // Checks are skipped whenever the passed state is null or has its requested flag set.
        if (policyState != null && !policyState.isRequestedState()) {
            getLogger().debugf("[%s] [onHandleRoamingPolicyUpdate] - checking for policy conflict and deviations", TAG);
            if (roamingEnabled) {
                getLogger().infof("[%s] [onHandleRoamingPolicyUpdate] - isMobileDataActive=%s", TAG, String.valueOf(isMobileDataActive()));
                // The conflict is raised when master sync is on or any sync is running at the
                // moment. The preference check uses getContext() rather than the context argument.
                if (isPreferenceEnabled(getContext()) || ContentResolver.getCurrentSync() != null) {
                    applyRoamingState(ROAMING_SYNC_CONFLICT, context);
                }
            } else {
                applyRoamingState(HOME_SYNC, context);
            }
        }
    }

    @Override
    protected void cancelPendingOperations() {
        // getCurrentSync yields at most one running sync, or null, so at most one sync is
        // cancelled per call.
        SyncInfo syncInfo = ContentResolver.getCurrentSync();
        if (syncInfo != null) {
            ContentResolver.cancelSync(syncInfo.account, syncInfo.authority);
        }
    }

    /**
     * Delegates to the base feature state.
     */
    public boolean isRoamingSyncEnabled() {
        return isFeatureEnabled();
    }

    /**
     * Delegates to the base setter, which may throw FeatureException.
     */
    public void setRoamingSyncEnabled(final boolean enabled) throws FeatureException {
        setFeatureEnabled(enabled);
    }
}
