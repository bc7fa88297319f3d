/*
 * Keeps the device's secure data-roaming setting in line with the roaming policy. The constructor
 * registers an observer on the DATA_ROAMING secure setting, so changes to that setting reach this
 * policy through the handler. The preference is read and written as 1 or 0 through
 * Settings.Secure. handleRoamingPolicyUpdate chooses between the conflict and home states, and
 * cancelPendingOperations turns mobile data off while the feature is not requested. Both work
 * against the policyState that getPolicyState hands to the base class.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Allows to disable enable data roaming.
 */
@ApiSpec(name = "android.permission.WRITE_SECURE_SETTINGS", targetClass = Settings.Secure.class)
public class RoamingDataPolicy extends BaseRoamingPolicy {
    private static final String TAG = "EnterpriseMdmRoamingDataPolicy";

    /**
     * This class owns this state, keyed to the roaming mobile data parameter, and the base class
     * reaches it only through getPolicyState.
     */
    final DeviceStateChecks policyState = new DeviceStateChecks(PolicyParam.POLICY_PARAM_ROAMING_MOBILE_DATA);
    private final ContentObserver roamingObserver;

    @Inject
    public RoamingDataPolicy(final @NotNull Context context,
                             final @NotNull LogDispatcher logger,
                             final @NotNull Handler handler,
                             final @NotNull RepeatedCommandGuard repeatedCommandGuard) {
        super(context, logger, handler, repeatedCommandGuard);

        this.roamingObserver = new RoamingObserver(this, handler);
        final ContentResolver contentResolver = context.getContentResolver();
        // Because notifyForDescendants is false, only the exact DATA_ROAMING setting URI triggers
        // the observer.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING), false, roamingObserver);
    }

    @Override
    protected DeviceStateChecks getPolicyState() {
        return policyState;
    }

    @Override
    public boolean isPreferenceEnabled(final Context context) {
        boolean isEnabled = true;

        try {
            // Any stored value above zero counts as enabled: 1 gives true and 0 gives false. If
            // the setting does not exist, the error is logged and false is returned.
            isEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING) > 0;
        } catch (Settings.SettingNotFoundException exception) {
            getLogger().errorf("[%s] [isMobileRoamingDataPreferenceEnabled] - err, e=%s", TAG, exception.getMessage());
            isEnabled = false;
        }

        return isEnabled;
    }

    @Override
    public void setPreferenceEnabled(Context context, boolean enabled) {
        // Writing a secure setting needs the WRITE_SECURE_SETTINGS permission named in the class
        // annotation.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING, enabled ? 1 : 0);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected void handleRoamingPolicyUpdate(final Context context, final boolean roamingEnabled, final DeviceStateChecks policyState) {
        // Nothing is applied while isPolicyActive() is true; only the null check uses the passed
        // state, unlike the sync policy.
        if (policyState != null && !isPolicyActive()) {
            getLogger().debugf("[%s] [onHandleRoamingPolicyUpdate] - checking for policy conflict and deviations", TAG);
            if (roamingEnabled) {
                getLogger().infof("[%s] [onHandleRoamingPolicyUpdate] - isMobileDataActive=%s", TAG, String.valueOf(isMobileDataActive()));
                // While roaming, the conflict state is applied only if data roaming is on or
                // mobile data is active; otherwise nothing changes.
                if (isPreferenceEnabled(context) || isMobileDataActive()) {
                    applyRoamingState(ROAMING_DATA_CONFLICT, context);
                }
            } else {
                applyRoamingState(HOME_DATA, context);
            }
        }
    }

    @Override
    protected void cancelPendingOperations() {
        // Mobile data is switched off only when the feature is not requested, a data connection
        // exists and mobile data is active. Any exception is logged and not rethrown.
        if (!policyState.isRequestedState() && isDataConnected()) {
            try {
                if (isMobileDataActive()) {
                    setDataEnabled(false);
                }
            } catch (Exception exception) {
                getLogger().errorf("[%s] [cancelRelatedPendingOperations] - err, e=%s", getClass(), exception.getMessage());
            }
        }
    }
}
