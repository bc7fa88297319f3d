/*
 * Enforces one of three discoverability modes chosen from two stored boolean settings and keeps
 * the Bluetooth adapter in line with it. The constructor posts the adapter lookup to the handler,
 * remembering the adapter's discoverable timeout and creating the broadcast receiver only when an
 * adapter exists. apply reads the settings, with the disabled key taking priority over the limited
 * key, and moves the mode. It changes scan mode and timeout through setScanMode, and in limited
 * mode it starts a timer that keeps forcing an untimed discoverable state back to connectable.
 * When neither key is set and the mode is not always discoverable, rollbackInternal restores the
 * saved timeout; the receiver listens for discoverable requests and scan mode changes whenever the
 * resulting mode is not always discoverable.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.time.Duration;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.featurecontrol.WipeRollbackFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * Disables Bluetooth discoverability, either completely or by limiting it to a discoverable timeout.
 */
@Permissions(value = {
        @ApiSpec(name = "android.permission.BLUETOOTH", visibility = ApiVisibility.Public,
                targetClass = BluetoothAdapter.class),
        @ApiSpec(name = "android.permission.BLUETOOTH_ADMIN", visibility = ApiVisibility.Public,
                targetClass = BluetoothAdapter.class) })
public class DiscoverableModeFeature extends WipeRollbackFeature {
    public static final String DISABLE_LIMITED_DISCOVERABLE_KEY = "DisableBTLimitedDiscoverableMode";
    public static final String DISABLE_DISCOVERABLE_KEY = "DisableBTDiscoverable";
    private static final String FEATURE_CATEGORY = "DeviceFeature";
    private static final String TAG = DiscoverableModeFeature.class.getSimpleName();
    private static final int DEFAULT_DISCOVERABLE_TIMEOUT = 120;    // Default discoverable timeout in seconds
    // Both storage keys share the DeviceFeature category; an absent value reads as false in
    // isDiscoverableDisabled and isLimitedDiscoverableDisabled.
    private static final StorageKey LIMITED_SETTING_KEY = StorageKey.create(FEATURE_CATEGORY, DISABLE_LIMITED_DISCOVERABLE_KEY);
    private static final StorageKey DISCOVERABLE_SETTING_KEY = StorageKey.create(FEATURE_CATEGORY, DISABLE_DISCOVERABLE_KEY);
    // The limited-mode timer first fires 2 s after it is scheduled and then every 6 s.
    private static final int LIMITED_TIMER_DELAY_MS = 2000;
    private static final int TIMER_PERIOD_MS = 6000;

    private final Context context;
    private final SettingsStorage settingsManager;
    private final RepeatedCommandGuard toaster;
    private final LogDispatcher logger;
    private final BroadcastRegistrar receiverRegistry;

    // Timeout in seconds restored by rollbackInternal and set when limited mode forces
    // connectable; it is 120 until the posted lookup replaces it with the adapter's own value.
    int savedTimeout;
    // Mode last applied; it starts as always discoverable and changes only in applyLimitedMode,
    // applyDisabledMode and rollbackInternal.
    private DiscoverableMode mode;
    // Periodic limited-mode check; apply cancels it on every call before choosing a mode.
    private Timer timer;

    // Written on the handler's thread and read from apply and from the timer thread; it stays null
    // on a device without a Bluetooth adapter.
    volatile BluetoothAdapter adapterInstance;

    // Created together with the adapter lookup and left null when no adapter exists.
    Enterprise22BtDiscoverableReceiver receiver;

    @Inject
    public DiscoverableModeFeature(@NotNull final Context context, @NotNull final SettingsStorage settingsManager,
                                   @NotNull final RepeatedCommandGuard toaster,
                                   @NotNull final Handler handler,
                                   @NotNull final LogDispatcher logger) {
        this.toaster = toaster;
        this.settingsManager = settingsManager;
        this.logger = logger;
        this.context = context;
        this.receiverRegistry = new BroadcastRegistrar(context);
        this.mode = DiscoverableMode.DISCOVERABLE_ALWAYS;
        this.savedTimeout = DEFAULT_DISCOVERABLE_TIMEOUT;

        // The adapter lookup is deferred to the handler, so an apply call made before it runs sees
        // a null adapter and skips all adapter work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapterInstance = BluetoothAdapter.getDefaultAdapter();
                if (adapterInstance != null) {
                    // Example: an adapter reporting 300 s replaces the default 120, while a null
                    // Duration keeps 120.
                    savedTimeout = getTimeoutSeconds(adapterInstance, savedTimeout);
                    receiver = new Enterprise22BtDiscoverableReceiver(DiscoverableModeFeature.this);
                }
            }
        });
    }

    /**
     * @return the adapter's discoverable timeout in seconds, or the fallback when the adapter gives
     * none
     */
    static int getTimeoutSeconds(final BluetoothAdapter adapter, final int fallback) {
        final Duration timeout = adapter.getDiscoverableTimeout();
        // The seconds are cast to int, so any sub-second part is dropped.
        return timeout == null ? fallback : (int) timeout.getSeconds();
    }

    protected BluetoothAdapter getAdapter() {
        return adapterInstance;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected int getDiscoverableTimeout() {
        return savedTimeout;
    }

    protected RepeatedCommandGuard getToaster() {
        return toaster;
    }

    protected DiscoverableMode getMode() {
        return mode;
    }

    protected boolean isDiscoverableDisabled() {
        // An absent value counts as not disabled.
        return settingsManager.getValue(DISCOVERABLE_SETTING_KEY).getBoolean().or(Boolean.FALSE);
    }

    protected boolean isLimitedDiscoverableDisabled() {
        return settingsManager.getValue(LIMITED_SETTING_KEY).getBoolean().or(Boolean.FALSE);
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(
                DISABLE_DISCOVERABLE_KEY,
                DISABLE_LIMITED_DISCOVERABLE_KEY);
    }

    protected String getDisableToastMessage() {
        return context.getString(StringResourceIds.str_toast_disable_bt_discovery_changes);
    }

    protected void registerActions(@NotNull final String... actions) {
        receiverRegistry.register(receiver, actions);
    }

    protected void unregisterActions() {
        receiverRegistry.unregister();
    }

    @Override
    public void apply() throws FeatureException {
        if (adapterInstance != null) {
            logger.debugf("[DFC] [%s][apply] - disabled_storage=%s, limited_storage=%s, feature_mode=%s", TAG,
                    isDiscoverableDisabled(), isLimitedDiscoverableDisabled(), getMode());

            // Drops any timer left by an earlier apply; applyLimitedMode starts a new one only
            // when the mode actually changes to limited.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // With both keys true the disabled mode wins; with neither true, a mode other than
            // always discoverable is wiped back.
            if (isDiscoverableDisabled()) {
                applyDisabledMode();
            } else if (isLimitedDiscoverableDisabled()) {
                applyLimitedMode();
            } else if (isWipeNeeded()) {
                rollbackInternal();
            }
        }

        // This runs even without an adapter, so receiver registration follows whatever mode was
        // last set.
        if (getMode() == DiscoverableMode.DISCOVERABLE_ALWAYS) {
            unregisterActions();
        } else {
            registerActions(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        }
    }

    @Override
    public void rollback() throws FeatureException {
        unregisterActions();
        super.rollback();
    }

    /**
     * Returns true whenever the current mode differs from always discoverable
     */
    @Override
    protected boolean isWipeNeeded() {
        return this.mode != DiscoverableMode.DISCOVERABLE_ALWAYS;
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        // Without an adapter nothing changes, not even the mode, so isWipeNeeded stays true for a
        // later call.
        if (adapterInstance != null) {
            logger.info("[DFC] wiping " + getKeys() + " to " + DiscoverableMode.DISCOVERABLE_ALWAYS);
            mode = DiscoverableMode.DISCOVERABLE_ALWAYS;
            // Restores only the saved timeout; the current scan mode is left as it is.
            adapterInstance.setDiscoverableTimeout(Duration.ofSeconds(this.savedTimeout));
        }

    }

    private void applyLimitedMode() {
        // Calling this while already in limited mode does nothing.
        if (getMode() != DiscoverableMode.DISCOVERABLE_LIMITED) {
            this.mode = DiscoverableMode.DISCOVERABLE_LIMITED;
            logger.info("[DFC] applying " + getKeys() + " to " + mode);

            // Fallback 0 makes a missing timeout count as no timeout. Example: discoverable with 0
            // switches to connectable with savedTimeout set first; discoverable with 60 s is set
            // again to discoverable with 60 s; connectable is left alone.
            final int currentTimeout = getTimeoutSeconds(adapterInstance, 0);

            // A discoverable adapter without a timeout is switched back to connectable only
            if (adapterInstance.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE && currentTimeout == 0)
                setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, savedTimeout);
            else if (adapterInstance.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
                setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, currentTimeout);

            // Periodically drops an unlimited discoverable state back to connectable only
            timer = new Timer();
            // The task runs on the Timer's own thread and rereads mode, timeout and scan mode each
            // time, so it does nothing once the mode is no longer limited.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (getMode() == DiscoverableMode.DISCOVERABLE_LIMITED
                            && getTimeoutSeconds(adapterInstance, 0) == 0
                            && adapterInstance.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, savedTimeout);
                    }
                }
            }, LIMITED_TIMER_DELAY_MS, TIMER_PERIOD_MS);
        }
    }

    private void applyDisabledMode() {
        if (getMode() != DiscoverableMode.DISCOVERABLE_DISABLED) {
            this.mode = DiscoverableMode.DISCOVERABLE_DISABLED;
            logger.info("[DFC] applying " + getKeys() + " to " + mode);
            // Passing -1 makes setScanMode skip the timeout and only switch to connectable.
            setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, -1);
        }
    }

    protected void setScanMode(final int scanMode, final int timeout) {
        try {
            // An active discovery scan is cancelled only when switching to connectable.
            if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE && adapterInstance.isDiscovering()) {
                logger.debugf("[%s] Cancelling active discovery scan ..", TAG);
                adapterInstance.cancelDiscovery();
            }

            // For a positive timeout the timeout is set before the scan mode; zero or negative
            // values leave the adapter's timeout untouched.
            if (timeout > 0) {
                adapterInstance.setDiscoverableTimeout(Duration.ofSeconds(timeout));
                adapterInstance.setScanMode(scanMode);
            } else {
                adapterInstance.setScanMode(scanMode);
            }
        } catch (SecurityException e) {
            // The SecurityException is logged together with the current scan mode and not
            // rethrown, so apply carries on.
            logger.warningf("[%s] Security error encountered in changing scan mode: %s" + "\tcurrent scan mode=%s", TAG,
                    e, adapterInstance.getScanMode());
        }

    }

}
