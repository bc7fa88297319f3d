/*
 * Watches the location providers setting for GpsLocationFeature and switches GPS back on whenever
 * it was turned off while the feature is enabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.featurecontrol.SettingsPreferenceObserver;

/**
 * GPS setting observer.
 */
class GpsStateObserver extends SettingsPreferenceObserver {
    final GpsLocationFeature feature;

    protected GpsStateObserver(final GpsLocationFeature feature, final RepeatedCommandGuard notifier) {
        super(feature, feature.getLogger(), notifier);
        this.feature = feature;
    }

    @Override
    public void onChange(final boolean selfChange) {
        // Self-changes are ignored, and nothing happens while the feature is disabled. The
        // observer only ever turns GPS on, never off.
        if (!selfChange && feature.isFeatureEnabled()) {
            if (!feature.readSettingEnabled(feature.getContext())) {
                feature.getLogger().debugf("[%s] GPS policy conflict detected, enabling GPS location ..", GpsLocationFeature.TAG);
                feature.applySetting(feature.getContext(), true);
            }
        }
    }
}
