/*
 * Shared base for the tethering policies. When the policy is switched on, setFeatureState turns
 * tethering off through the subclass hooks; when it is switched off, restoreTethering brings it
 * back. A broadcast receiver stays registered only while the policy is on, so later tethering
 * changes are undone again. Subclasses supply the interface name patterns, the tetherability
 * checks, the restore logic and the intent handling. The base matches interfaces and untethers the
 * first tethered one that fits a pattern. The public applyFeatureState lets a combining feature
 * drive the protected setFeatureState.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class BaseTetheringControlFeature extends BaseFeature {

    private final ConnectivityManager connectivityManager;
    private final BroadcastRegistrar receiverRegistrar;
    private final SettingsStorage settingsStorage;
    private final Context context;
    /**
     * In-memory policy flag, written only by setFeatureState and rollback. The receiver and the
     * subclasses read it through isFeatureEnabled.
     */
    private boolean featureEnabled;

    private final BroadcastReceiver tetheringReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            // Broadcasts are ignored unless the policy is on and tethering is supported, so a
            // receiver that is still registered after a switch-off does nothing. Failures in the
            // handler are logged, not rethrown, because a receiver has no caller to report them
            // to.
            if (isFeatureEnabled() && getConnectivityManager().isTetheringSupported()) {
                getLogger().debugf("[%s] @broadcastReceiver, {intent=%s}", getClass().getSimpleName(), intent);
                try {
                    handleConflictIntent(context, intent);
                } catch (final FeatureException e) {
                    getLogger().errorWithCause(String.format("[%s] broadcastReceiver, {intent=%s}", getClass().getSimpleName(), intent), e);
                }
            }
        }
    };

    protected BaseTetheringControlFeature(@NotNull final Context context,
                                          @NotNull final SettingsStorage settingsStorage,
                                          @NotNull final String featureName,
                                          @NotNull final ConnectivityManager connectivityManager,
                                          @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(featureName), logger);
        this.settingsStorage = settingsStorage;
        this.context = context;
        this.connectivityManager = connectivityManager;
        this.receiverRegistrar = new BroadcastRegistrar(context);
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Register receiver for broadcast intents of features that conflict with the tethering feature
     *
     * @param actions intent actions to use for registration.
     */
    protected void registerActions(@NotNull final String... actions) {
        receiverRegistrar.register(tetheringReceiver, actions);
    }

    protected void unregisterReceiver() {
        receiverRegistrar.unregister();
    }

    @Override
    public void rollback() throws FeatureException {
        // Local state is cleared before delegating, so the receiver stops reacting to broadcasts
        // from here on.
        unregisterReceiver();
        featureEnabled = false;
        super.rollback();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // Removal runs before featureEnabled is assigned, so during removal isFeatureEnabled still
        // reports the previous value.
        if (enable) {
            if (connectivityManager.isTetheringSupported()) {
                removeTetherInterface();
            } else {
                getLogger().warningf("[%s] Tethering not supported on device", getClass().getSimpleName());
            }
        }

        featureEnabled = enable;

        // Restoring is skipped while the stored DisableAllTethering value reads true, so switching
        // off one sub-feature leaves its tethering off while the combined policy is set.
        if (!enable && connectivityManager.isTetheringSupported() && !isAnyTetheringDisabled(settingsStorage)) {
            restoreTethering();
        }

        // The tether-change receiver is kept only while the policy is on. Subclasses may register
        // further actions after calling this method.
        if (isFeatureEnabled()) {
            registerActions(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
        } else {
            unregisterReceiver();
        }
    }

    // Public entry point to setFeatureState, used by other features to apply this policy.
    public void applyFeatureState(final boolean enable) throws FeatureException {
        setFeatureState(enable);
    }

    /**
     * Returns the first interface, in ifacesList order, that fully matches any pattern, because
     * String.matches anchors the whole string. Returns null when nothing matches or a list is
     * empty. Example: interfaces {"wlan0", "rndis0"} with patterns {"rndis\\d"} return "rndis0";
     * with the pattern {"rndis"} the result is null, because a partial match does not count.
     */
    public static String findMatchingInterface(final String[] ifacesList, final String[] regexList) {
        for (String iface : ifacesList) {
            for (String iregex : regexList) {
                if (iface.matches(iregex)) {
                    return iface;
                }
            }
        }
        return null;
    }

    protected void untetherMatching(final Optional<String[]> raw_regexs) {
        // An absent or empty pattern list means this interface type has nothing to untether. At
        // most one interface, the first match, is untethered per call.
        if (!raw_regexs.isPresent() || raw_regexs.get().length <= 0) {
            return;
        }
        //Only check the interfaces that are tetherable and active
        final String iface = findMatchingInterface(connectivityManager.getTetheredIfaces(), raw_regexs.get());
        if (iface != null && iface.length() > 0) {
            connectivityManager.untether(iface);
        }
    }

    protected ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    //check if the tethering is disabled by the "DisableAllTethering" policy
    private static boolean isAnyTetheringDisabled(@NotNull SettingsStorage settingsStorage) {
        // A missing value reads as false, so restoring proceeds unless the combined policy is
        // recorded as set.
        return settingsStorage.getValue(StorageKey.create("DeviceFeature", "DisableAllTethering")).getBoolean().or(false);
    }

    protected void removeTetherInterface() throws FeatureException {
        untetherMatching(getTetherableRegexs());
        getLogger().debugf("[%s] Removed tether interface {%s}", getClass().getSimpleName(), getTetherableRegexs());
    }

    protected abstract boolean isTetherable();

    protected abstract boolean isInterfaceTethered();

    protected abstract void handleConflictIntent(Context context, Intent intent) throws FeatureException;

    protected abstract void restoreTethering() throws FeatureException;

    protected abstract Optional<String[]> getTetherableRegexs();
}
