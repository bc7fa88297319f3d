/*
 * Controls mobile data through system services instead of a settings row. TelephonyManager
 * switches data on or off, and ConnectivityManager reports the current state. The
 * ConnectivityManager is looked up once in the constructor and serves as the guard for both the
 * write and the read. getPreviousState is fixed at false.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Disable the user to read or write data connection
 */
public class ConnectivityCellularDataFeature extends PreferenceFeature {
	private static final String PREFERENCE_KEY = "DisableCellularData";
	private static final String TAG = ConnectivityCellularDataFeature.class.getSimpleName();
	/**
	 * Null when the connectivity service is unavailable; applySetting then skips the change and
	 * readSettingEnabled reports false.
	 */
	private final ConnectivityManager connectivityManager;

	@Inject
	public ConnectivityCellularDataFeature(final Context context,
	                                final SettingsStorage storage,
	                                final RepeatedCommandGuard notifier,
	                                final LogDispatcher logger) {
		super(context, storage, PREFERENCE_KEY, notifier, logger, true);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	protected void applySetting(final Context context, final boolean enabled) {
		// The LogEvent is registered even when the null check below skips the change.
		LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_23, PREFERENCE_KEY, enabled));
		if (connectivityManager != null) {
			context.getSystemService(TelephonyManager.class).setDataEnabled(enabled);
			getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
		}
	}

	@Override
	protected boolean readSettingEnabled(final Context context) {
		// Short-circuits to false when no ConnectivityManager was obtained, so
		// getMobileDataEnabled is never called on null.
		return connectivityManager != null && connectivityManager.getMobileDataEnabled();
	}

	@Override
	public String getToastMessage() {
		return getContext().getString(StringResourceIds.str_toast_disable_mobile_data);
	}

	@Override
	protected boolean getPreviousState() {
		// Always returns false, whatever readSettingEnabled currently reports.
		return false;
	}
}
