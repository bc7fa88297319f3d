/*
 * Applying the restriction first records the configured networks as the baseline, then registers
 * for network and supplicant state broadcasts and starts a timer. Both sources call scheduleCheck,
 * which runs the subclass's onCheckWifiProfilesPolicyConflict on the task executor with the
 * current connection. Subclasses use either reconcileConfigurations to undo profile changes or
 * checkConfigurations to disable profiles the server did not set. The baseline is replaced only
 * under the instance lock, while the active flag is volatile so that checks on other threads see
 * it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.appcontrol.BaseListedItemsPreference;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;
import net.quaritor.mobicontrol.wifi.WifiConfigStorage;
import net.quaritor.mobicontrol.wifi.WifiUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the features that guard the Wi-Fi profiles. While the restriction is in force, the Wi-Fi
 * broadcasts and a timer make the subclass check the profiles against the ones found when the
 * restriction started; changes the agent makes itself move that baseline. Subclasses are
 * singletons, so the instance the bus tells of those changes is the one that is applied.
 */
public abstract class WifiFeatureBase extends BaseFeature {
    /**
     * Bus destination of the Wi-Fi changes the agent makes; the action names the operation.
     */
    static final String WIFI_SETTINGS_CHANGED = "net.quaritor.mobicontrol.wifi.settings_changed";
    /**
     * The preference name under which getDisabledNetworkPreferences keeps its SSID list.
     */
    private static final String DISABLED_NETWORKS_PREFERENCE = "DisabledWifiNetworks";
    /**
     * By default the first timed check runs 2000 ms after listening starts and then repeats every
     * 6000 ms; setCheckDelays can change both.
     */
    private static final int DEFAULT_FIRST_CHECK_MS = 2000;
    private static final int DEFAULT_CHECK_PERIOD_MS = 6000;

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiUtils wifiUtils;
    private final WifiConfigStorage wifiConfigStorage;
    private final WifiAccessPointManager accessPointManager;
    private final RepeatedCommandGuard toastNotifier;
    private final TaskExecutor taskExecutor;
    private final BroadcastRegistrar receiverRegistrar;
    /**
     * The receiver ignores what the intent contains; any registered broadcast only queues a check.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            scheduleCheck();
        }
    };

    private int firstCheckMs = DEFAULT_FIRST_CHECK_MS;
    private int checkPeriodMs = DEFAULT_CHECK_PERIOD_MS;
    /**
     * Replaced each time listening starts and cancelled when it stops; it is touched only inside
     * synchronized methods.
     */
    private Timer checkTimer;
    /**
     * Volatile because it is written by setFeatureState without the lock and read by checks
     * running on executor threads.
     */
    private volatile boolean restrictionActive;
    /**
     * Starts empty, so getOriginalConfigurations returns an empty list before the first apply. The
     * list is always replaced whole, never changed in place.
     */
    private List<WifiConfiguration> originalConfigurations = Collections.emptyList();

    protected WifiFeatureBase(@NotNull final Context context,
                              @NotNull final WifiUtils wifiUtils,
                              @NotNull final WifiConfigStorage wifiConfigStorage,
                              @NotNull final WifiAccessPointManager accessPointManager,
                              @NotNull final SettingsStorage settingsStorage,
                              @NotNull final String featureName,
                              @NotNull final RepeatedCommandGuard toastNotifier,
                              @NotNull final TaskExecutor taskExecutor,
                              @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(featureName), logger);
        this.context = context;
        // May be null on a device without Wi-Fi; setFeatureState rejects that case before doing
        // anything else.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.wifiUtils = wifiUtils;
        this.wifiConfigStorage = wifiConfigStorage;
        this.accessPointManager = accessPointManager;
        this.toastNotifier = toastNotifier;
        this.taskExecutor = taskExecutor;
        this.receiverRegistrar = new BroadcastRegistrar(context);
    }

    /**
     * Checks the profiles against the restriction; the Wi-Fi broadcasts and the timer call it.
     *
     * @param wifiInfo the current connection, may be null
     */
    protected abstract void onCheckWifiProfilesPolicyConflict(WifiInfo wifiInfo);

    public Context getContext() {
        return context;
    }

    protected WifiManager getWifiManager() {
        return wifiManager;
    }

    protected RepeatedCommandGuard getToastNotifier() {
        return toastNotifier;
    }

    /**
     * @param firstCheckMs  delay of the first timed check after the restriction starts
     * @param checkPeriodMs period of the timed checks after that
     */
    protected void setCheckDelays(final int firstCheckMs, final int checkPeriodMs) {
        // The timer reads these values when listenForActions schedules it, so a change reaches
        // only timers started after this call.
        this.firstCheckMs = firstCheckMs;
        this.checkPeriodMs = checkPeriodMs;
    }

    @Override
    public boolean isFeatureEnabled() {
        return restrictionActive;
    }

    protected boolean isRestrictionActive() {
        return restrictionActive;
    }

    /**
     * Starting the restriction takes the current profiles as its baseline.
     */
    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Both applying and lifting fail on a device without Wi-Fi, so neither one changes state
        // or listeners there.
        if (wifiManager == null) {
            throw new FeatureException("Wi-Fi is not supported on this device");
        }
        if (enabled) {
            synchronized (this) {
                // The baseline is taken before the flag is set and before listening starts, so the
                // first check already has it to compare against. A null list from the platform
                // becomes an empty baseline.
                originalConfigurations = copyOf(wifiManager.getConfiguredNetworks());
            }
            // The flag is set before the receiver and timer start, so checks triggered right away
            // see the restriction as active.
            restrictionActive = true;
            listenForActions(new String[]{WifiManager.NETWORK_STATE_CHANGED_ACTION, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION});
        } else {
            // The flag is cleared before listening stops, so a check already queued on the
            // executor finds the restriction inactive, and checkConfigurations returns early.
            restrictionActive = false;
            stopListening();
        }
    }

    /**
     * @return the profiles found when the restriction started, with the agent's own changes since
     */
    protected synchronized List<WifiConfiguration> getOriginalConfigurations() {
        // Returns a new list, so the caller may change it without touching the baseline. The
        // profile objects are shared, though; reconcileConfigurations, for instance, writes new
        // network ids into them.
        return new ArrayList<>(originalConfigurations);
    }

    /**
     * Removes the profiles the user added since the baseline, and adds back the ones the user
     * removed or changed.
     */
    protected void reconcileConfigurations(final List<WifiConfiguration> original, final List<WifiConfiguration> current) {
        // Example: with baseline {A, B} and current {A, C, B2}, where B2 has B's SSID but
        // different settings, C and B2 are removed. B is then added again because no remaining
        // profile has its SSID. Finally the baseline is re-read, the access point manager
        // reconnects and one toast is sent.
        boolean changed = false;
        // Iterating a copy keeps the caller's list untouched while networks are removed, and it
        // also turns a null list into an empty one.
        for (final WifiConfiguration config : copyOf(current)) {
            final WifiConfiguration originalConfig = findBySsid(original, config.SSID);
            // Profiles are paired by SSID. One with a known SSID whose settings differ, as judged
            // by wifiUtils, counts as changed; it is removed here and restored from the baseline
            // below.
            if (originalConfig == null || !wifiUtils.isSameConfiguration(originalConfig, config)) {
                getLogger().infof("[%s] removing Wi-Fi profile changed by the user {SSID=%s}", getClass().getSimpleName(), config.SSID);
                wifiManager.removeNetwork(config.networkId);
                changed = true;
            }
        }
        // The list is re-read after the removals, so the restore loop sees what the platform
        // actually kept.
        final List<WifiConfiguration> remaining = copyOf(wifiManager.getConfiguredNetworks());
        for (final WifiConfiguration config : original) {
            if (findBySsid(remaining, config.SSID) == null) {
                getLogger().infof("[%s] restoring Wi-Fi profile {SSID=%s}", getClass().getSimpleName(), config.SSID);
                // The platform assigns a fresh id, or -1 on failure. It is written into the
                // baseline's own profile object, since the list holds shared references.
                config.networkId = wifiManager.addNetwork(config);
                changed = true;
            }
        }
        // When everything already matched, nothing is refreshed, no reconnect happens and no toast
        // is sent.
        if (changed) {
            synchronized (this) {
                // The baseline is re-read from the platform so that the new network ids become the
                // reference for later checks.
                originalConfigurations = copyOf(wifiManager.getConfiguredNetworks());
            }
            accessPointManager.reconnect();
            toastNotifier.send(getToastMessage());
        }
    }

    /**
     * While the restriction is in force, profiles the agent did not configure are disabled, and the
     * device leaves them if connected.
     */
    protected void checkConfigurations(final List<WifiConfiguration> current, final WifiInfo wifiInfo) {
        // Nothing is checked when the restriction is off or the platform returned no list.
        if (!isRestrictionActive() || current == null) {
            return;
        }
        // The list of server-set SSIDs is loaded again on every check, so server changes apply
        // without restarting the listeners.
        final List<String> agentSsids = wifiConfigStorage.loadSsidList();
        for (final WifiConfiguration config : current) {
            // Profiles that are already disabled are skipped, so repeated checks neither disable
            // them again nor send another toast.
            if (!containsSsid(agentSsids, config.SSID) && config.status != WifiConfiguration.Status.DISABLED) {
                // When the profile is the current connection, the device disconnects before the
                // profile is disabled.
                if (wifiInfo != null && wifiInfo.getNetworkId() == config.networkId) {
                    wifiManager.disconnect();
                }
                getLogger().infof("[%s] disabling Wi-Fi profile not set by the server {SSID=%s}", getClass().getSimpleName(), config.SSID);
                wifiManager.disableNetwork(config.networkId);
                // One toast is sent for each profile disabled in this pass.
                toastNotifier.send(getToastMessage());
            }
        }
    }

    /**
     * Takes a Wi-Fi change the agent made itself into the baseline.
     *
     * @param changeType the operation, e.g. WIFI_ADD or WIFI_UPDATE
     */
    protected void onMdmWifiConfigChanged(final String changeType, final String ssid, final int networkId) {
        // The change type, SSID and id are only logged. The baseline is refreshed by re-reading
        // every configured network rather than by patching in this one entry.
        getLogger().debugf("[%s][onMdmWifiConfigChanged] %s {SSID=%s, id=%s}", getClass().getSimpleName(), changeType, ssid, networkId);
        // While the restriction is off, changes are not tracked, because the next apply takes a
        // fresh baseline anyway.
        if (isRestrictionActive() && wifiManager != null) {
            synchronized (this) {
                originalConfigurations = copyOf(wifiManager.getConfiguredNetworks());
            }
        }
    }

    @Subscribe(@ActionFilter(WIFI_SETTINGS_CHANGED))
    public void onWifiSettingsChanged(final Message2 message) {
        // The bus message's action is passed on as the change type; its "SSID" and "result" extras
        // give the SSID and network id. A missing "result" reads as 0.
        onMdmWifiConfigChanged(message.getAction(), message.getExtras().getString("SSID"), message.getExtras().getInt("result"));
    }

    /**
     * @return the SSIDs of the networks disabled for the restriction, kept in the preferences
     */
    protected BaseListedItemsPreference getDisabledNetworkPreferences(final Context context) {
        // Each call builds a new preference object over the same preference name.
        return new BaseListedItemsPreference(context, DISABLED_NETWORKS_PREFERENCE) {
        };
    }

    /**
     * Checks the profiles on these broadcasts and on the timer, until {@link #stopListening()}.
     */
    protected synchronized void listenForActions(final String[] actions) {
        // Unregistering and cancelling first means repeated calls never stack receivers or timers;
        // a second call simply restarts the timing.
        receiverRegistrar.unregister();
        receiverRegistrar.register(wifiReceiver, actions);
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        // The timer thread only queues the check; the check itself runs on the task executor.
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleCheck();
            }
        }, firstCheckMs, checkPeriodMs);
    }

    protected synchronized void stopListening() {
        receiverRegistrar.unregister();
        // When nothing is listening, the timer is already null and only the registrar's unregister
        // runs.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    @Override
    public void rollback() throws FeatureException {
        // Listening stops before the base rollback runs, so no new checks are queued while it does
        // its work.
        stopListening();
        super.rollback();
    }

    private void scheduleCheck() {
        taskExecutor.execute(new PipelineTask<Void, RuntimeException>() {
            @Override
            protected void executeInternal() {
                // The connection info is read when the task runs, not when the broadcast or timer
                // tick arrived.
                onCheckWifiProfilesPolicyConflict(wifiManager.getConnectionInfo());
            }
        });
    }

    private static List<WifiConfiguration> copyOf(final List<WifiConfiguration> configurations) {
        // A null list becomes a new empty mutable list; otherwise this is a shallow copy, and its
        // elements are the same profile objects.
        return configurations == null ? new ArrayList<WifiConfiguration>() : new ArrayList<>(configurations);
    }

    private static WifiConfiguration findBySsid(final List<WifiConfiguration> configurations, final String ssid) {
        for (final WifiConfiguration config : configurations) {
            // SSID comparison is left to WifiUtils.ssidsMatch. The first match wins, and null
            // means no profile has that SSID.
            if (WifiUtils.ssidsMatch(config.SSID, ssid)) {
                return config;
            }
        }
        return null;
    }

    private static boolean containsSsid(final List<String> ssids, final String ssid) {
        for (final String candidate : ssids) {
            // Uses the same matching rule as findBySsid, so SSIDs are compared the same way in
            // both the reconcile path and the check path.
            if (WifiUtils.ssidsMatch(candidate, ssid)) {
                return true;
            }
        }
        return false;
    }
}
