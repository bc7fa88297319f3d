/*
 * Enforces the DisableMockLocations policy on the secure allow_mock_location setting. The
 * constructor passes that setting's URI to the superclass, which sets up a settings-provider
 * observer. registerObserver also starts a Timer that polls the setting every four seconds. While
 * the feature is enabled and mock locations are allowed, the Timer task writes 0 and sends the
 * toast message through the RepeatedCommandGuard. unregisterObserver cancels that timer before
 * removing the base observer, so the two are started and stopped together.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.common.StringResourceIds;

@EnabledModule
@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class MockLocationsFeature extends PreferenceFeature {
    static final String TAG = MockLocationsFeature.class.getSimpleName();

    /**
     * Delay in milliseconds between polls; the first poll runs with no delay.
     */
    private static final int POLL_INTERVAL_MS = 4000;

    /**
     * Kept so the timer task can send the toast; the same instance is also passed to the
     * superclass.
     */
    final RepeatedCommandGuard notifier;

    /**
     * Set by registerObserver and cleared by unregisterObserver. A Timer runs its tasks on its own
     * background thread.
     */
    private Timer observerTimer;

    /*
     * Manage the security setting where one can allow Mock Locations.
     */
    @Inject
    public MockLocationsFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, "DisableMockLocations", notifier, logger, true);
        this.notifier = notifier;
        // Points the superclass observer at the allow_mock_location URI.
        setFeatureUri(Settings.Secure.getUriFor(Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, enabled ? 1 : 0);
        // The event is registered only after putInt returns, so a write that throws records
        // nothing.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, "DisableMockLocations", enabled));
        getLogger().infof("[%s][setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
            // Any positive value means mock locations are allowed: 1 gives true and 0 gives false.
            state = (value > 0) ? true : false;
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s][isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A missing setting is logged and treated as not allowed.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_mock_locations);
    }

    @Override
    protected void registerObserver() {
        getLogger().debugf("[%s][addObserver] - begin", TAG);

        /*
         * Add the default settings provider observer.
         */
        super.registerObserver();

        /*
         * Additionally we schedule a timer to check for changes.
         */
        observerTimer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. The task writes 0 back and notifies only when the
                // feature is enabled and mock locations are currently allowed, so a setting that
                // is already 0 produces no toast.
                if (isFeatureEnabled() && readSettingEnabled(getContext())) {
                    getLogger().debugf("[%s][$TimerTask.run] Disabling feature", TAG);
                    applySetting(getContext(), false);
                    notifier.send(getToastMessage());
                }
            }
        };
        // A delay of 0 makes the first check run at once, then it repeats every POLL_INTERVAL_MS,
        // which is 4000 ms.
        observerTimer.schedule(task, 0, POLL_INTERVAL_MS);
        getLogger().debugf("[%s][addObserver]Observer was added", TAG);
    }

    /**
     * Stop timer and unregister observer.
     */
    @Override
    protected void unregisterObserver() {
        getLogger().debugf("[%s][removeObserver] - begin", TAG);
        // The null check lets this run when no timer was started. Clearing the field after cancel
        // makes a second call go straight to the superclass.
        if (observerTimer != null) {
            observerTimer.cancel();
            observerTimer = null;
        }

        super.unregisterObserver();
    }
}
