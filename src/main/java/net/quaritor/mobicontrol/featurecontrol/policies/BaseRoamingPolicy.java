/*
 * Shared logic for roaming policies that switch a device setting off while the device roams and
 * the server blocks the function, and give it back afterwards. setFeatureEnabled stores the
 * requested state and calls updateRoamingPolicy. An allowed request restores the setting; a
 * blocked one hands the roaming state to the subclass's handleRoamingPolicyUpdate.
 * applyRoamingState maps the state constants to blockSetting or restoreSetting, which run under
 * the DeviceStateChecks lock and raise policyActive around their own writes so the observers skip
 * those changes. switchedOff makes sure only a setting the policy turned off is turned back on.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the roaming policies: while the device roams and the policy blocks the function, its
 * setting is switched off (with a toast) and what runs is cancelled; back home, or once the policy
 * allows the function again, the setting is switched back on if the policy switched it off.
 */
public abstract class BaseRoamingPolicy implements FeaturePolicy {
    /**
     * Roaming with auto-sync on: sync is switched off.
     */
    protected static final int ROAMING_SYNC_CONFLICT = -559087615;
    /**
     * Roaming with mobile data in use: data roaming is switched off.
     */
    protected static final int ROAMING_DATA_CONFLICT = -559087614;
    /**
     * Not roaming: sync is restored.
     */
    protected static final int HOME_SYNC = -559087613;
    /**
     * Not roaming: data roaming is restored.
     */
    protected static final int HOME_DATA = -559087612;

    private final Context context;
    private final LogDispatcher logger;
    private final Handler handler;
    /**
     * Receives the toast text in blockSetting.
     */
    private final RepeatedCommandGuard repeatedCommandGuard;
    /**
     * True while the policy itself changes the setting, so that the change it causes is not
     * taken for the user's.
     */
    private volatile boolean policyActive;
    /**
     * True when the policy switched the setting off and owes it back.
     */
    private boolean switchedOff;

    protected BaseRoamingPolicy(@NotNull final Context context,
                                @NotNull final LogDispatcher logger,
                                @NotNull final Handler handler,
                                @NotNull final RepeatedCommandGuard repeatedCommandGuard) {
        this.context = context;
        this.logger = logger;
        this.handler = handler;
        this.repeatedCommandGuard = repeatedCommandGuard;
    }

    protected Context getContext() {
        return context;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected Handler getHandler() {
        return handler;
    }

    protected abstract DeviceStateChecks getPolicyState();

    public abstract boolean isPreferenceEnabled(Context context);

    public abstract void setPreferenceEnabled(Context context, boolean enabled);

    /**
     * Checks the setting against the policy after a roaming or setting change.
     *
     * @param roamingEnabled true while the device roams
     */
    protected abstract void handleRoamingPolicyUpdate(Context context, boolean roamingEnabled, DeviceStateChecks policyState);

    /**
     * Stops what the blocked function is doing now.
     */
    protected abstract void cancelPendingOperations();

    @Override
    public PolicyParam getPolicyParam() {
        return getPolicyState().getParam();
    }

    @Override
    public void setFeatureEnabled(final boolean enabled) throws FeatureException {
        // The requested state is written under the policy lock, so it cannot change in the middle
        // of blockSetting or restoreSetting; the lock is released before updateRoamingPolicy,
        // whose helpers take it again.
        synchronized (getPolicyState().getLock()) {
            getPolicyState().setRequestedState(enabled);
        }
        updateRoamingPolicy();
    }

    @Override
    public boolean isFeatureEnabled() {
        return getPolicyState().isRequestedState();
    }

    /**
     * Checks the policy against the current roaming state; called when the policy or the device
     * changes.
     */
    void updateRoamingPolicy() {
        final DeviceStateChecks policyState = getPolicyState();
        // An allowed function always gets the setting back, whatever the roaming state; e.g.
        // setFeatureEnabled(true) while roaming restores sync if the policy had switched it off.
        if (policyState.isRequestedState()) {
            restoreSetting();
        } else {
            // Only a blocked function depends on roaming, and the subclass decides what to do.
            handleRoamingPolicyUpdate(context, isRoaming(), policyState);
        }
    }

    protected boolean isRoaming() {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not roaming.
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    /**
     * @return true while the policy itself is changing the setting
     */
    protected boolean isPolicyActive() {
        return policyActive;
    }

    /**
     * Applies one of the roaming states: the conflict states switch the setting off while the
     * policy blocks the function, the home states give it back.
     */
    protected void applyRoamingState(final int state, final Context context) {
        // The state is logged in hex next to the policy state's toString.
        logger.debugf("[%s][applyRoamingState] state=%s {%s}", getClass().getSimpleName(), Integer.toHexString(state), getPolicyState());
        switch (state) {
            case ROAMING_SYNC_CONFLICT:
            case ROAMING_DATA_CONFLICT:
                // A conflict is acted on only while the policy blocks the function; with the
                // function allowed the state is dropped.
                if (!getPolicyState().isRequestedState()) {
                    // The toast text follows the conflict: the sync conflict gets the sync
                    // message, the data conflict the data one.
                    blockSetting(context, state == ROAMING_SYNC_CONFLICT
                            ? StringResourceIds.str_toast_disable_roaming_sync
                            : StringResourceIds.str_toast_disable_roaming_data);
                }
                break;
            case HOME_SYNC:
            case HOME_DATA:
                restoreSetting();
                break;
            default:
                // Any other value is logged and ignored, leaving the setting and actualState as
                // they are.
                logger.warningf("[%s][applyRoamingState] unknown state %s", getClass().getSimpleName(), state);
                break;
        }
    }

    private void blockSetting(final Context context, final int toastMessage) {
        synchronized (getPolicyState().getLock()) {
            // Raised before the setting is written, so an observer firing during
            // setPreferenceEnabled sees the policy's own change and skips it; the finally block
            // clears it even if a hook throws.
            policyActive = true;
            try {
                // Only a setting that is on is switched off and marked as owed, and only then is
                // the toast sent; a setting already off is left alone and is not restored later.
                if (isPreferenceEnabled(context)) {
                    setPreferenceEnabled(context, false);
                    switchedOff = true;
                    repeatedCommandGuard.send(context.getString(toastMessage));
                }
                // actualState becomes false and running work is cancelled even when the setting
                // was already off.
                getPolicyState().setActualState(false);
                cancelPendingOperations();
            } finally {
                policyActive = false;
            }
        }
    }

    private void restoreSetting() {
        synchronized (getPolicyState().getLock()) {
            // Without the switchedOff mark the setting is not touched, so a setting the user
            // turned off stays off when roaming ends.
            if (switchedOff) {
                policyActive = true;
                try {
                    setPreferenceEnabled(context, true);
                    // Cleared only after a successful write; if setPreferenceEnabled throws, the
                    // mark stays and the next restore tries again.
                    switchedOff = false;
                } finally {
                    policyActive = false;
                }
            }
            // actualState is set true on every restore, also when nothing was owed.
            getPolicyState().setActualState(true);
        }
    }

    protected ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return true when the active network is a connected mobile one
     */
    protected boolean isMobileDataActive() {
        final ConnectivityManager connectivityManager = getConnectivityManager();
        // A missing connectivity service or no active network counts as no mobile data.
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return true while a mobile data connection is up
     */
    protected boolean isDataConnected() {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only DATA_CONNECTED counts; any other data state, and a missing telephony service, give
        // false.
        return telephonyManager != null && telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    protected void setDataEnabled(final boolean enabled) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the call does nothing.
        if (telephonyManager != null) {
            telephonyManager.setDataEnabled(enabled);
        }
    }
}
