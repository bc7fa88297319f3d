package net.quaritor.mobicontrol.featurecontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base feature class that use 'Preference' model. 
 * In this particular model a system setting is switched off while the feature is enabled and is switched off again
 * whenever it gets turned back on.
 */
public abstract class PreferenceFeature extends BaseFeature  {

	/**
	 * Stays null unless the constructor gets create true or setPreferenceObserver is called;
	 * registerObserver and unregisterObserver do nothing while it is null.
	 */
	private SettingsPreferenceObserver preferenceObserver = null;
	/**
	 * Null means watch all of Settings.System and Settings.Secure; set it before registerObserver,
	 * since a later change does not move an existing registration.
	 */
	private Uri featureUri = null;

	private boolean observerRegistered;
	private final RepeatedCommandGuard toaster;

	protected boolean featureEnabled;
	private final Context context;

	private boolean previousState;

	protected PreferenceFeature(@NotNull final Context context, @NotNull final SettingsStorage settingsStorage, @NotNull final String featureKey,
			@NotNull final RepeatedCommandGuard toaster, @NotNull final LogDispatcher logger, final boolean create) {
		super(settingsStorage, createKey(featureKey), logger);
		this.context = context;
		this.toaster = toaster;
		previousState = false;
		if (create) {
			preferenceObserver = new SettingsPreferenceObserver(this, logger, toaster);
		}
	}

	protected Uri getFeatureUri() {
		return featureUri;
	}

	protected void setFeatureUri(final Uri featureUri) {
		this.featureUri = featureUri;
	}

	protected SettingsPreferenceObserver getPreferenceObserver() {
		return preferenceObserver;
	}

	protected final void setPreferenceObserver(@Nullable final SettingsPreferenceObserver preferenceObserver) {
		// Only the first observer sticks: once set, later calls, including those from
		// setFeatureUriAndObserver, are ignored, so a registered observer is never swapped.
		if (getPreferenceObserver() == null) {
			this.preferenceObserver = preferenceObserver == null ? new SettingsPreferenceObserver(this, getLogger(), toaster) : preferenceObserver;
			getLogger().debugf("[%s] Preference observer set to %s", getClass().getSimpleName(), this.preferenceObserver);
		}
	}

	protected void setFeatureUriAndObserver(@Nullable final Uri featureUri, @Nullable final SettingsPreferenceObserver preferenceObserver) {
		setPreferenceObserver(preferenceObserver);
		setFeatureUri(featureUri);
	}

	@Override
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * Set the state of feature to MobiControl policy
	 * 
	 * @param enabled
	 *            - true switches the setting off and keeps it off through the observer,
	 *            false stops observing and restores the previous setting state
	 */
	@Override
	protected void setFeatureState(final boolean enabled) throws FeatureException {
		if (enabled) {
			final boolean currentState = readSettingEnabled(getContext());
			// Captured before switching off, otherwise the stored state would always be false.
			// Example: setting on at enable, stored true, restored on disable.
			setPreviousState(currentState);
			if (currentState) {
				// setting applying logic
				applySetting(getContext(), false);
			}
			registerObserver();
		} else {
			// Unregistered before restoring: featureEnabled is still true here, so a live observer
			// would switch the restored setting off again.
			unregisterObserver();

			if (getPreviousState() != readSettingEnabled(getContext())) {
				applySetting(getContext(), getPreviousState());
			}
		}

		// Set last, so if a step above throws the feature keeps its old state. The observer reads
		// this flag on every change.
		featureEnabled = enabled;

	}

	public Context getContext() {
		return context;
	}

	/**
	 * Getter for the previous feature state
	 * 
	 * @return Returns {@code true} if feature is enabled, otherwise {@code false}
	 */
	protected boolean getPreviousState() {
		return previousState;
	}

	/**
	 * Setter for the previous feature state
	 * 
	 * @param state {@code true} if feature is enabled, otherwise {@code false}
	 */
	protected void setPreviousState(final boolean state) {
		previousState = state;
	}

	/**
	 * Register observer that will be listen for system settings changes
	 */
	protected void registerObserver() {
		if (preferenceObserver != null && !observerRegistered) {
			final ContentResolver contentResolver = context.getContentResolver();
			if (getFeatureUri() == null) {
				// Descendants included, so any change in either table triggers onChange; the
				// observer then checks the feature's own setting.
				contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, preferenceObserver);
				contentResolver.registerContentObserver(Settings.Secure.CONTENT_URI, true, preferenceObserver);
				getLogger().debugf("[%s] Observer registered as Uri global", getClass().getSimpleName());
			} else {
				registerUriObserver(contentResolver, getFeatureUri());
			}
			// Guards against registering twice; one unregisterContentObserver call removes both
			// table registrations.
			observerRegistered = true;
		}
	}

	protected void unregisterObserver() {
		final ContentResolver contentResolver = context.getContentResolver();
		if (preferenceObserver != null && observerRegistered) {
			contentResolver.unregisterContentObserver(preferenceObserver);
			getLogger().debugf("[%s] Observer unregistered", getClass().getSimpleName());
			observerRegistered = false;
		}
	}

	private void registerUriObserver(final ContentResolver contentResolver, final Uri uri) {
		final Cursor cursor = contentResolver.query(uri, new String[] { "name", "value" }, null, null, null);
		if (cursor != null) {
			cursor.setNotificationUri(contentResolver, uri);
		}
		contentResolver.registerContentObserver(getFeatureUri(), false, preferenceObserver);
		getLogger().debugf("[%s] Observer registered as Uri %s", getClass().getSimpleName(), getFeatureUri());
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Read the current state of the setting via preference models
	 * 
	 * @param context
	 * @return Returns {@code true} if setting is enabled, otherwise {@code false}
	 */
	protected abstract boolean readSettingEnabled(Context context);

	/**
	 * Set the value of feature via preference models
	 * 
	 * @param context
	 *            , applyPreviousState
	 */
	protected abstract void applySetting(Context context, boolean applyPreviousState);
}
