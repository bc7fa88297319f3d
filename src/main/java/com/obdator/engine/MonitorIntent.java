/*
 * Builds intents addressed to the Monitor service, whose class is read once from a stored
 * preference and cached in MonitorIntents.serviceClass. isMonitorAvailable must return true before
 * the constructor or attachEventType is used, since both pass that cached class to the intent.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

import com.obdator.engine.ActiveProtectionEvents.EventTypes;

class MonitorIntent extends Intent {

	public MonitorIntent(Context currentContext, EventTypes eventType) {
		super(currentContext, MonitorIntents.serviceClass);
		putExtra("monitorEventType", eventType);
	}

	/*
	 * Loads the Monitor service class named in the app preferences, if not loaded yet,
	 * and reports whether it is available
	 */
	public static boolean isMonitorAvailable(Context context) {
		boolean isAvailable = false;
		boolean hasPermissions = ContextGuard.hasPermissions(context);
		if (hasPermissions) {
			// The lookup runs only while no class is cached, so a missing or failed class is
			// retried on each call.
			if (MonitorIntents.serviceClass == null) {
				try {
					String className = AppPreferencesEngine.getStringPreference(
							context, APP_PREF_HCEH_CLASS_NAME);
					if (className.length() > 0) {
						MonitorIntents.serviceClass = Class.forName(className);
					}
				} catch (ClassNotFoundException e) {
				}
			}

			if (MonitorIntents.serviceClass != null) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	public static void attachEventType(Context context, EventTypes eventType,
			Intent intent) {
		intent.setClass(context, MonitorIntents.serviceClass);
		intent.putExtra("monitorEventType", eventType);
	}

	private static final String APP_PREF_HCEH_CLASS_NAME = "hcEHClassName";
}
