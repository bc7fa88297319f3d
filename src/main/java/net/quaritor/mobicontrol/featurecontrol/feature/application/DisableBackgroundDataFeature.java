/*
 * Keeps mobile background data restricted while the feature is enabled. setFeatureState stores the
 * flag, applies the restriction once, and then registers three listeners: a broadcast receiver, a
 * SettingsObserver on the secure and system settings tables, and a Timer that calls
 * checkPolicyConflict. Disabling removes all three. Every path ends in applyBackgroundRestriction,
 * which turns on restrict-background through INetworkPolicyManager only when mobile data is on and
 * a data limit exists. That limit is looked for first in the subscriber's mobile template and then
 * in any policy with match rule 1 to 3. networkPolicyManager is filled in later on the injected
 * Handler, so calls made before then see null.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.INetworkPolicyManager;
import android.net.NetworkPolicy;
import android.net.NetworkTemplate;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Declares the two permissions the calls below rely on: the system-level network policy permission
 * for INetworkPolicyManager, and phone-state access for TelephonyManager.getSubscriberId.
 */
@Permissions(value = {
        @ApiSpec(name = "android.permission.MANAGE_NETWORK_POLICY", visibility = ApiVisibility.System, targetClass = INetworkPolicyManager.class),
        @ApiSpec(name = "android.permission.READ_PHONE_STATE", visibility = ApiVisibility.Public, targetClass = TelephonyManager.class)})
public class DisableBackgroundDataFeature extends BaseFeature {

    private static final String LOG_TAG = "Enterprise40DisableBackgroundDataFeature";
    // The receiver is registered for this action and the two ConnectivityManager actions, but it
    // acts only on this one.
    private static final String ALLOW_BACKGROUND_ACTION = "com.android.server.action.ACTION_ALLOW_BACKGROUND";

    // Together with INITIAL_DELAY_MS, the first poll runs about 2 s after startListening and then
    // roughly every 6 s after that, e.g. near 2, 8 and 14 s.
    private static final int POLL_PERIOD_MS = 6000;
    private static final int INITIAL_DELAY_MS = 2000;

    private final Context context;

    // Package-private and non-final because the posted Runnable assigns it later and
    // SettingsObserver reads it. It stays null until that Runnable has run on the Handler.
    INetworkPolicyManager networkPolicyManager;

    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;
    private final BroadcastRegistrar receiverRegistrar;
    private final RepeatedCommandGuard toastNotifier;

    // Holds the last state passed to setFeatureState. The receiver, the timer task and
    // checkPolicyConflict all read it before doing anything.
    private boolean featureEnabled;
    private SettingsObserver settingsObserver;
    private Timer pollTimer;
    // Makes startListening and stopListening idempotent: the receiver, observer and timer are
    // added only when this is false and removed only when it is true.
    private boolean listenersRegistered;

    @Inject
    public DisableBackgroundDataFeature(final Context context, final SettingsStorage settings, final RepeatedCommandGuard toastNotifier, final Handler handler, final LogDispatcher logger) {
        super(settings, createKey("DisableBackgroundData"), logger);
        this.context = context;
        this.toastNotifier = toastNotifier;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        receiverRegistrar = new BroadcastRegistrar(context);

        // The policy service binder is looked up by name on the Handler, not in the constructor,
        // so networkPolicyManager is set asynchronously.
        handler.post(new Runnable() {
            @Override
            public void run() {
                networkPolicyManager = INetworkPolicyManager.Stub.asInterface(ServiceManager.getService("netpolicy"));
            }
        });
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Throws when telephonyManager is missing, or when enabling before networkPolicyManager
        // has been assigned.
        if(enabled && (networkPolicyManager == null) || (telephonyManager == null)) {
            getLogger().errorf("[%s][DFC] Restrict mobile data usage not supported on device.", LOG_TAG);
            throw new FeatureException("Mobile data usage not supported on device");
        }

        // log it
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableBackgroundData", !enabled));

        // Stored before applying and registering, because the timer task, the receiver and
        // checkPolicyConflict act only while this flag is true.
        featureEnabled = enabled;

        if(enabled) {
            // Applies the restriction at once with logging on. A RemoteException here surfaces as
            // a FeatureException before any listener is registered.
            applyBackgroundRestriction(false);
        }

        if(isFeatureEnabled()) {
            startListening();
        } else {
            stopListening();
        }
    }

    protected void registerActions(@NotNull final String... actions) {
        receiverRegistrar.register(receiver, actions);
    }

    protected void unregisterActions() {
        receiverRegistrar.unregister();
    }

    // Unregisters the receiver, removes the settings observer and cancels the poll timer. When
    // nothing is registered it does nothing, so repeated disables have no effect.
    private void stopListening() {
        if(listenersRegistered) {
            unregisterActions();

            // unregister observer
            ContentResolver cr = context.getContentResolver();
            cr.unregisterContentObserver(settingsObserver);

            if(pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }

            getLogger().infof("[%s][DFC] **** Removed registered listeners ..", LOG_TAG);
            listenersRegistered = false;
        }
    }

    private void startListening() {
        // this method may get called several times
        // making sure to register only once ..
        if(!listenersRegistered) {
            // register events
            registerActions(ALLOW_BACKGROUND_ACTION, ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED, ConnectivityManager.CONNECTIVITY_ACTION);

            // register observer
            settingsObserver = new SettingsObserver(this);
            ContentResolver cr = context.getContentResolver();
            cr.registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);
            cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);

            // Cancels any earlier timer before replacing it, so the replaced timer's task stops
            // running.
            if(pollTimer != null) pollTimer.cancel();

            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Polls silently so the repeated checks do not log the data and limit state
                    // every cycle; only the debug and warning lines are suppressed.
                    checkPolicyConflict(true);
                }
            }, INITIAL_DELAY_MS, POLL_PERIOD_MS);

            getLogger().infof("[%s][DFC] **** Registered listeners ..", LOG_TAG);
            listenersRegistered = true;
        }
    }

    @Override
    public void rollback() throws FeatureException {
        // Drops the broadcast receiver before the base class rollback runs.
        unregisterActions();
        super.rollback();
    }

    // Acts only while enabled and only on ALLOW_BACKGROUND_ACTION, rerunning the conflict check
    // with logging on. The two connectivity actions reach this receiver but lead to no action.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isFeatureEnabled()) {
                String action = intent.getAction();

                if(ALLOW_BACKGROUND_ACTION.equals(action)) {
                    String allow = intent.getStringExtra("ALLOW");

                    getLogger().infof("[%s][DFC] **** Received %s=%s ..", LOG_TAG, intent.getAction(), allow);

                    if(allow != null || !"com.android.server.SYNC_CONNECTION_SETTING_CHANGED".equals(allow)) {
                        checkPolicyConflict(false);
                    }
                }
            }
        }
    };

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_background_data);
    }

    // Synchronized because the caller of setFeatureState, the Timer thread, the receiver and the
    // observer can all reach it. Nothing happens unless mobile data is on and isMobileUsageLimited
    // finds a limit. In that case, if restrict-background is off, it sends the toast through the
    // repeated-command guard and turns restrict-background on. The silent flag suppresses only the
    // state and warning logs.
    synchronized void applyBackgroundRestriction(boolean silent) throws FeatureException {
        Preconditions.checkNotNull(connectivityManager, "connectivityManager parameter can't be null.");

        if(!silent) {
            getLogger().debugf("[%s][DFC][handleBackgroundRestriction] dataEnabled=%s, isMobileUsageLimitSetup=%s", LOG_TAG, connectivityManager.getMobileDataEnabled(), isMobileUsageLimited());
        }

        // check background data support (both data and limits must be configured on device)
        if(connectivityManager.getMobileDataEnabled() && isMobileUsageLimited()) {
            try {
                getLogger().debugf("[%s][DFC] restrictBackground=%s", LOG_TAG, networkPolicyManager.getRestrictBackground());

                // restrict if background data is not restricted yet
                if(!networkPolicyManager.getRestrictBackground()) {
                    // showing toast (using repeated command guard)
                    toastNotifier.send(getToastMessage());

                    getLogger().warningf("[%s][DFC] Policy conflict detected, enforcing server policy ..", LOG_TAG);
                    networkPolicyManager.setRestrictBackground(true);
                }
            } catch (RemoteException ex) {
                getLogger().errorf("[%s][DFC] Failed restricting background data, err=%s", LOG_TAG, ex);
                throw new FeatureException(ex);
            }
        } else {
            if(!silent) {
                getLogger().warningf("[%s][DFC] --> Restricting mobile background usage possible only when both mobile data and limits are enabled!", LOG_TAG);
            }
        }
    }

    /**
     * Method checks the mobile template of the subscriber, in case there is no limits defined for mobile,
     * check if there is any limits defined in system.
     */
    private boolean isMobileUsageLimited() {
        // Example: with an empty subscriber ID, such as when there is no SIM, the template check
        // is skipped and the result comes only from hasAnyLimitPolicy. A RemoteException in the
        // template check also falls through to that fallback.
        boolean limited = false;

        String subscriberId = telephonyManager.getSubscriberId();

        if(!TextUtils.isEmpty(subscriberId)) {
            try {
                // isTemplateLimited fetches the full policy list, so one check can query the
                // service twice.
                if(isTemplateLimited(NetworkTemplate.buildTemplateMobileAll(subscriberId))) {

                    limited = true;
                }
            } catch (RemoteException ex) {
                getLogger().errorf("[%s][DFC] Failed[1] checking limited policy, err=%s", LOG_TAG, ex);
            }
        }

        // fall back to any limiting policy defined in the system
        if(!limited) {
            limited = hasAnyLimitPolicy();
        }

        return limited;
    }

    /**
     * @return true if the system has a mobile policy (match rule 1 to 3) with a data limit
     */
    private boolean hasAnyLimitPolicy() {
        try {
            // Policies are requested under this app's package name. A null array counts as no
            // limit, and a RemoteException is logged and also yields false.
            NetworkPolicy[] policies = networkPolicyManager.getNetworkPolicies(context.getPackageName());

            if(policies != null) {
                for(NetworkPolicy policy : policies) {
                    final int matchRule = policy.template.getMatchRule();

                    // Only match rules 1 to 3 count. For example, a policy with rule 2 and a set
                    // limitBytes returns true, while the same limit under rule 0 or rule 4 is
                    // skipped.
                    final boolean isInRange = matchRule > 0 && matchRule <= 3;

                    if(isInRange && policy.limitBytes != NetworkPolicy.LIMIT_DISABLED) {
                        return true;
                    }
                }
            }
        } catch (RemoteException ex) {
            getLogger().errorf("[%s][DFC] Failed[2] checking limited policy, err=%s", LOG_TAG, ex);
        }

        return false;
    }

    // Shared entry point for the timer, the receiver and SettingsObserver. It does nothing while
    // disabled or before networkPolicyManager is set. It catches every exception, including the
    // FeatureException from applyBackgroundRestriction, so a failed check is only logged and the
    // Timer thread keeps polling.
    void checkPolicyConflict(boolean silent) {
        if(isFeatureEnabled() && (networkPolicyManager != null)) {
            try {
                // isRestricted holds getRestrictBackground(). When it is true the restriction is
                // already in place and nothing is done.
                final boolean isRestricted = networkPolicyManager.getRestrictBackground();

                if (!isRestricted) {
                    applyBackgroundRestriction(silent);
                }
            } catch (Exception ex) {
                getLogger().errorf("[%s][checkPolicyConflict] Error encountered, err=%s", LOG_TAG, ex);
            }
        }
    }

    // Returns true only when a policy equal to the template exists and its limitBytes is not
    // LIMIT_DISABLED.
    private boolean isTemplateLimited(NetworkTemplate template) throws RemoteException{
        NetworkPolicy p = findPolicy(template);
        return (p != null) && (p.limitBytes != NetworkPolicy.LIMIT_DISABLED);
    }

    /**
     * Find first policy matching the template, if any
     * @throws RemoteException
     */
    private NetworkPolicy findPolicy(NetworkTemplate template) throws RemoteException {
        // Matches with NetworkTemplate.equals and returns the first match in the order the service
        // lists them. Returns null for a null array, an empty array, or no match.
        NetworkPolicy[] policies = networkPolicyManager.getNetworkPolicies(context.getPackageName());

        if(policies != null && policies.length > 0) {
            for(NetworkPolicy policy : policies) {
                if(policy.template.equals(template))
                    return policy;
            }
        }

        return null;
    }

}
