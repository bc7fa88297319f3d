/*
 * Keeps the GPS location provider switched on while the PersistGps policy is active. The
 * constructor checks once whether the device has a GPS provider. Only if it does, the constructor
 * attaches a GpsStateObserver to the allowed-location-providers setting. setFeatureState turns GPS
 * on when enabling, stores the new state and then registers or unregisters the observer, which
 * reverts outside changes that switch GPS off. applySetting and readSettingEnabled are the shared
 * write and read of the GPS provider flag.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.featurecontrol.SettingsPreferenceObserver;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * A feature to keep the device's GPS location turned on.
 * Hooks into device's settings provider and turns GPS location back on
 * every time the allowed location providers setting changes.
 */
@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class GpsLocationFeature extends PreferenceFeature {
    public static final String FEATURE_NAME = "PersistGps";
    /**
     * Package-private; GpsStateObserver uses it as the tag for its own log lines.
     */
    static final String TAG = GpsLocationFeature.class.getSimpleName();
    /**
     * Fixed at construction. When false, no observer is set up and enabling the feature fails.
     */
    private final boolean gpsSupported;

    @Inject
    public GpsLocationFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, FEATURE_NAME, notifier, logger, false);
        gpsSupported = hasGpsProvider(logger, getLocationManager(context));
        if (gpsSupported) {
            // The observer is only wired up when GPS exists, so devices without GPS never watch
            // this setting.
            final Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            final SettingsPreferenceObserver observer = new GpsStateObserver(this, notifier);
            setFeatureUriAndObserver(uri, observer);
        }
    }

    private LocationManager getLocationManager(final Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasGpsProvider(final LogDispatcher logger, final LocationManager locationManager) {
        boolean gpsSupported = false;
        try {
            // Scans the provider names for an exact match with GPS_PROVIDER, and the first match
            // ends the loop. An empty list leaves the result false.
            final List<String> proverList = locationManager.getAllProviders();
            for (final String provider : proverList) {
                if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    gpsSupported = true;
                    break;
                }
            }
        } catch (final ClassCastException e) {
            // A ClassCastException here is logged and leaves the result false.
            logger.errorf("Critical error: unable to get LocationManager from context");
        }
        return gpsSupported;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Enabling on a device without GPS is rejected with a FeatureException. Disabling on such
        // a device falls through and changes nothing.
        if (enabled && !gpsSupported) {
            getLogger().errorf("[%s] GPS Location feature not supported on device.", TAG);
            throw new FeatureException("GPS Location feature not supported on device");
        }

        if (gpsSupported) {
            // GPS is only written when it is currently off, so enabling while GPS is already on
            // causes no write.
            if (enabled && !readSettingEnabled(getContext())) {
                getLogger().debugf("[%s] Enabling GPS location due to server policy ..", TAG);
                applySetting(getContext(), true);
            }

            // Disabling only records the state and drops the observer; GPS itself is left as it
            // is.
            this.featureEnabled = enabled;

            if (isFeatureEnabled()) {
                registerObserver();
            } else {
                unregisterObserver();
            }
        }
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // Toggles only the GPS entry among the allowed location providers; other providers are not
        // touched.
        Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        // Reports whether GPS is among the allowed providers, which is the same setting the
        // observer watches.
        return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_persists_gps_location);
    }
}
