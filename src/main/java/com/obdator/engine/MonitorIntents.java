package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obdator.engine.ActiveProtectionEvents.EventTypes;

/**
 * Static helpers that build and send monitor intents. Every send first checks
 * MonitorIntent.isMonitorAvailable, so nothing is started while permissions are missing or no
 * service class is configured.
 */
final class MonitorIntents {

	/*
	 * various setters/getters
	 * 
	 * these should be used internally whenever sending a monitor intent to 
	 * store more complex data elements (e.g. array or object)
	 * 
	 * these are part of the internal API and are never meant for use by
	 *  external monitors
	 */
	private static Gson gson = new Gson();

	private static final void setCanceled(Intent intent, boolean isCanceled) {
		intent.putExtra("canceled", isCanceled);
	}

	/**
	 * A null intent and a missing extra both read as false.
	 */
	public static final boolean isCanceled(Intent intent) {
		if (intent != null) {
			return intent.getBooleanExtra("canceled",
					false);
		} else {
			return false;
		}
	}

	private static final void setThreatsFound(Intent intent, int threatCount) {
		intent.putExtra("threatsFound", threatCount);
	}

	/**
	 * Returns 0 for a null intent and also when no count was attached, so 0 cannot tell "no
	 * threats" apart from "not set".
	 */
	public static final int getThreatsFound(Intent intent) {
		if (intent != null) {
			return intent.getIntExtra("threatsFound", 0);
		} else {
			return 0;
		}
	}

	/**
	 * A null number is skipped, so the extra is absent rather than present with a null value.
	 */
	private static final void setNumberDialed(Intent intent, String number) {
		if (number != null) {
			intent.putExtra("numberDialed", number);
		}
	}

	public static final String getNumberDialed(Intent intent) {
		if (intent == null) {
			return null;
		} else {
			return intent.getStringExtra("numberDialed");
		}
	}

	private static final void setSafe(Intent intent, boolean isSafe) {
		intent.putExtra("safe", isSafe);
	}

	public static final boolean isSafe(Intent intent) {
		if (intent != null) {
			return intent.getBooleanExtra("safe", false);
		} else {
			return false;
		}
	}

	/**
	 * A null or empty array attaches nothing, and getFileDetections then returns null, not an
	 * empty array.
	 */
	private static final void setFileDetections(Intent intent,
			MalwareFoundItemFile[] detections) {
		if (detections != null && detections.length > 0) {
			intent.putExtra("fileDetections",
					gson.toJson(detections));
		}
	}

	/**
	 * The hasExtra check means a missing key returns null without calling Gson.
	 */
	public static final MalwareFoundItemFile[] getFileDetections(Intent intent) {
		if (intent != null
				&& intent.hasExtra("fileDetections")) {
			String json = intent
					.getStringExtra("fileDetections");
			return gson.fromJson(json, MalwareFoundItemFile[].class);
		} else {
			return null;
		}
	}

	private static final void setFilePath(Intent intent, String filePath) {
		if (filePath != null) {
			intent.putExtra("filePath", filePath);
		}
	}

	public static final String getFilePath(Intent intent) {
		if (intent == null) {
			return null;
		} else {
			return intent.getStringExtra("filePath");
		}
	}

	private static final void setPackageName(Intent intent, String packageName) {
		if (packageName != null) {
			intent.putExtra("packageName", packageName);
		}
	}

	public static final String getPackageName(Intent intent) {
		if (intent == null) {
			return null;
		} else {
			return intent.getStringExtra("packageName");
		}
	}

	private static final void setDisplayName(Intent intent, String displayName) {
		if (displayName != null) {
			intent.putExtra("displayName", displayName);
		}
	}

	public static final String getDisplayName(Intent intent) {
		if (intent == null) {
			return null;
		} else {
			return intent.getStringExtra("displayName");
		}
	}

	private static final void setMatchedDefinition(Intent intent,
			DefinitionMetadata matchedDef) {
		if (matchedDef != null) {
			intent.putExtra("matchedDef",
					gson.toJson(matchedDef));
		}
	}

	/**
	 * Returns null when the intent is null or no definition was attached.
	 */
	public static final DefinitionMetadata getMatchedDefinition(Intent intent) {
		if (intent != null
				&& intent.hasExtra("matchedDef")) {
			String json = intent
					.getStringExtra("matchedDef");
			return gson.fromJson(json, DefinitionMetadata.class);
		} else {
			return null;
		}
	}

	/*
	 * public API to send intents to the Monitor service
	 */
	public static void sendFileDownloaded(Context context, String filePath) {
		// Unlike the scan senders, this one has no internal listener step, so only the external
		// monitor hears about downloads.
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.FSS_FILE_DOWNLOADED);
			setFilePath(intent, filePath);
			context.startService(intent);
		}
	}

	/**
	 * Internal listeners are told before the availability check, so they hear the event even when
	 * no monitor service is configured.
	 */
	public static void sendFileScanStart(Context context, String filePath) {
		// send to internal listeners if present
		DetectionReporter.notifyFileScanStart(filePath);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.FSS_SCAN_START);
			setFilePath(intent, filePath);
			context.startService(intent);
		}
	}

	public static void sendFileDetection(Context context,
			MalwareFoundItemFile[] details) {
		// send to internal listeners if present
		DetectionReporter.notifyFileDetection(details);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.FSS_DETECTION);
			setFileDetections(intent, details);
			context.startService(intent);
		}
	}

	public static void sendFileScanComplete(Context context, String filePath) {
		// send to internal listeners if present
		DetectionReporter.notifyFileScanComplete(filePath);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.FSS_SCAN_COMPLETE);
			setFilePath(intent, filePath);
			context.startService(intent);
		}
	}

	/*
	 * helpers to send standard alerts related to package installs/uninstalls
	 */
	protected static void sendPackageAdded(Context context, String packageName) {
		// Package changes go only to the external monitor; DetectionReporter is not called here.
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.PACKAGE_ADDED);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	protected static void sendPackageReplaced(Context context,
			String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.PACKAGE_REPLACED);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	protected static void sendPackageUninstalled(Context context,
			String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.PACKAGE_UNINSTALLED);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	/*
	 * public API to send notifications related to the Install Scan feature
	 */
	public static void sendInstallScanStart(Context context,
			String packageName, String displayName) {
		// send to internal listeners if present
		DetectionReporter.notifyInstallScanStart(packageName, displayName);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.IS_SCAN_START);
			setPackageName(intent, packageName);
			setDisplayName(intent, displayName);
			context.startService(intent);
		}
	}

	public static void sendInstallDetection(Context context,
			String packageName, String displayName, DefinitionMetadata matchedDef) {
		// send to internal listeners if present
		DetectionReporter.notifyInstallDetection(packageName, displayName, matchedDef);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.IS_DETECTION);
			setPackageName(intent, packageName);
			setDisplayName(intent, displayName);
			setMatchedDefinition(intent, matchedDef);
			context.startService(intent);
		}
	}

	public static void sendInstallScanComplete(Context context,
			String packageName, String displayName) {
		// send to internal listeners if present
		DetectionReporter.notifyInstallScanComplete(packageName, displayName);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.IS_SCAN_COMPLETE);
			setPackageName(intent, packageName);
			setDisplayName(intent, displayName);
			context.startService(intent);
		}
	}

	/*
	 * public API to send notification the Execution Shield feature
	 */
	public static void sendAppStarted(Context context, String packageName) {
		// App start, scan start and scan complete reach only the external monitor. Of the
		// Execution Shield events, only sendExecDetection also notifies DetectionReporter.
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ES_APP_STARTED);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	public static void sendExecScanStart(Context context, String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ES_SCAN_START);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	public static void sendExecDetection(Context context, String packageName,
			String displayName, DefinitionMetadata matchedDef) {
		// send to internal listeners if present
		DetectionReporter.notifyExecDetection(packageName, displayName, matchedDef);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ES_DETECTION);
			setPackageName(intent, packageName);
			setDisplayName(intent, displayName);
			setMatchedDefinition(intent, matchedDef);
			context.startService(intent);
		}
	}

	public static void sendExecScanComplete(Context context, String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ES_SCAN_COMPLETE);
			setPackageName(intent, packageName);
			context.startService(intent);
		}
	}

	/*
	 * public API to notification the USB Debug feature
	 */
	public static void sendUsbDebugDetection(Context context, boolean isDetected) {
		// send to internal listeners if present
		DetectionReporter.notifyUsbDebugDetection(isDetected);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			// The detection flag is stored under the "safe" key, so receivers read it back with
			// isSafe.
			Intent intent = new MonitorIntent(context,
					EventTypes.USBDBG_DETECTION);
			setSafe(intent, isDetected);
			context.startService(intent);
		}
	}

	/*
	 * public API to notify about the "allow from unknown sources" feature
	 */
	public static void sendUnknownSourceDetection(Context context,
			boolean isEnabled) {
		// send to internal listeners if present
		DetectionReporter.notifyUnknownSourceDetection(isEnabled);

		// send to external listener if present
		if (MonitorIntent.isMonitorAvailable(context)) {
			// The enabled flag is stored under the "safe" key, so receivers read it back with
			// isSafe.
			Intent intent = new MonitorIntent(context,
					EventTypes.UNKSRC_DETECTION);
			setSafe(intent, isEnabled);
			context.startService(intent);
		}
	}

	/*
	 * public API to notify about the dial event monitoring
	 */
	public static void sendDialerDetection(Context context, String numberDialed) {
		// send to internal listeners if present
		DetectionReporter.notifyDialerDetection(numberDialed);

		// send to external listener if present
		if (numberDialed != null) {
			// A null number still reaches internal listeners but sends no intent to the monitor.
			if (MonitorIntent.isMonitorAvailable(context)) {
				Intent intent = new MonitorIntent(context,
						EventTypes.DIALER_DETECTION);
				setNumberDialed(intent, numberDialed);
				context.startService(intent);
			}
		}
	}

	/*
	 * asynchronous system scan notifications
	 */
	public static void sendAsyncSysScanStarted(Context context) {
		// Async system scan events go only to the external monitor.
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ASYNC_SYSSCAN_STARTED);
			context.startService(intent);
		}
	}

	public static void sendAsyncSysScanCanceled(Context context) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ASYNC_SYSSCAN_CANCELED);
			context.startService(intent);
		}
	}

	public static void sendAsyncSysScanComplete(Context context,
			int threatCount, boolean isCanceled) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent intent = new MonitorIntent(context,
					EventTypes.ASYNC_SYSSCAN_COMPLETE);
			// Both values are stored even when they are 0 or false, so receivers always find both
			// keys.
			setThreatsFound(intent, threatCount);
			setCanceled(intent, isCanceled);
			context.startService(intent);
		}
	}

	/*
	 * public API to forward an existing intent to the Monitor service
	 */
	public static void forwardIntent(Context context, Intent intent) {
		// Changes the caller's intent in place. Its target becomes the monitor service class, and
		// any event type it carried is overwritten with UNCLASSIFIED.
		if (MonitorIntent.isMonitorAvailable(context)) {
			MonitorIntent.attachEventType(context, EventTypes.UNCLASSIFIED,
					intent);
			context.startService(intent);
		}
	}

	/*
	 * reads the event type attached to a monitor intent
	 */
	public static EventTypes getEventType(Intent intent) {
		// Returns UNCLASSIFIED for a null intent or one without the key. The cast expects the
		// extra to have been stored as an EventTypes value, as MonitorIntent and attachEventType
		// store it.
		if (intent != null && intent
				.hasExtra("monitorEventType")) {
			return (EventTypes) intent.getExtras().get(
					"monitorEventType");
		} else {
			return EventTypes.UNCLASSIFIED;
		}
	}

	/**
	 * Loaded lazily by MonitorIntent.isMonitorAvailable from the class name in app preferences. No
	 * intent is sent while it is null.
	 */
	static Class<?> serviceClass = null;

}
