/*
 * ContentObserver that PreferenceFeature registers on settings URIs. While the feature is enabled,
 * it pushes the watched system setting back off whenever the setting is switched on from outside.
 * It reads state only through the feature: isFeatureEnabled, readSettingEnabled, applySetting and
 * getToastMessage, then shows the toast through the RepeatedCommandGuard.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.database.ContentObserver;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Observer for the system settings changes.
 */
public class SettingsPreferenceObserver extends ContentObserver {
	private final PreferenceFeature feature;
	private final LogDispatcher logger;
	private final RepeatedCommandGuard toaster;

	protected SettingsPreferenceObserver(PreferenceFeature preferenceFeature, final LogDispatcher logger, final RepeatedCommandGuard toaster) {
		// A null Handler makes onChange run on the thread that delivers the notification rather
		// than on a looper.
		super(null);
		this.logger = logger;
		// The feature and toaster are checked here, but the logger is stored without a check and
		// is used on every change.
		Preconditions.checkNotNull(preferenceFeature, "preferenceFeature parameter can't be null.");
		Preconditions.checkNotNull(toaster, "toaster parameter can't be null.");
		this.feature = preferenceFeature;
		this.toaster = toaster;
	}

	@Override
	public void onChange(final boolean selfChange) {
		// Notifications flagged as self-changes are ignored; only other changes trigger
		// enforcement.
		if (!selfChange) {
			final Context context = feature.getContext();
			logger.debugf("[SettingsPreferenceObserver][onChange] Feature uri: %s, current state: %s", feature.getFeatureUri(),
					feature.isFeatureEnabled());
			// Both conditions must hold: the feature is enabled and the setting currently reads as
			// on. Otherwise nothing is done.
			if (feature.isFeatureEnabled()) {
				if (feature.readSettingEnabled(context)) {
					// Passing false switches the setting off; the toast is sent only after that
					// call returns.
					feature.applySetting(context, false);
					logger.debug("[SettingsPreferenceObserver][onChange] Disabling feature");
					toaster.send(feature.getToastMessage());
				}
			}
		}
	}

}
