package com.obdator.engine;

import android.app.PendingIntent;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Host apps subclass this. startActiveProtection passes the subclass name, which the engine
 * service stores as the host event handler class.
 */
public abstract class ActiveProtection extends IntentService {
	
	/**
	 * IntentService requires a worker thread name, and "ActiveProtection" is used for it.
	 */
	public ActiveProtection(){
		super("ActiveProtection");
	}


	//
	// Gets the event type of a monitor intent (for subclasses)
	//
	protected static final ActiveProtectionEvents.EventTypes getMonitorEventType(Intent intent){
		return MonitorIntents.getEventType(intent);
	}
	

	//
	// Starts the Active Protection service (only a subclass of this can start it)
	//
	protected static final void startActiveProtection(Context context, Class<? extends ActiveProtection> cls, ActiveProtection.OngoingNotification ongoingNotification) {
		// With no ongoingNotification, start() gets a null notification and id 0. Neither extra is
		// sent, so the service keeps its current foreground notification and id.
		Notification hostAppNotification=null;
		int notificationId = 0;
		if(ongoingNotification!=null) {
			hostAppNotification = ongoingNotification.build(context);
			notificationId = ongoingNotification.id;
			// Persists the notification settings through ContextGuard as well as sending the built
			// notification.
			ongoingNotification.save(context);
		}
		
		ActiveProtectionService.start( context, cls, hostAppNotification, notificationId );
	}
	
	
	//
	// Shut down the Active Protection service
	//
	public static final void stopActiveProtection( Context context ) {
		ActiveProtectionService.shutDown(context);
	}

	//
	// Is the Active Protection service running?
	//
	public static final boolean isActiveProtectionOn() {
		// Reads a static flag. It is true right after start(), false while onCreate runs, and true
		// again once onStartCommand runs.
		return ActiveProtectionService.isRunning();
	}
	
	//
	// Add a listener for different protection events
	//
	public static void addListener(Context context, ActiveProtectionListener listener) {
		// ContextGuard is initialized before the listener is registered. removeListener skips this
		// step.
		ContextGuard.ensureInitialized(context);
		DetectionReporter.addListener(listener);
	}
	
	//
	// Remove a listener
	//
	public static void removeListener(ActiveProtectionListener listener) {
		DetectionReporter.removeListener(listener);
	}
	
	//
	// Is the execution shield enabled (and the master switch on)?
	//
	public static boolean getExecutionShieldEnabled(Context context) {
		// Each shield getter ANDs its own preference with the master switch. Turning the master
		// switch off reports every shield as off without changing the stored shield values.
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_EXECUTION")
				&& ActiveProtection.getMasterSwitchEnabled(context);
	}
	
	//
	// Set the execution shield enabled state
	//
	public static void setExecutionShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		// Writes only when the value changes, but the refresh below runs either way.
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_EXECUTION") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_EXECUTION", enabled);
		}
		// Only this setter refreshes ContextGuard. The file system setter refreshes its shield, and the
		// other setters call neither.
		ContextGuard.refresh(context);
	}
	
	//
	// Is the install shield enabled (and the master switch on)?
	//
	public static boolean getInstallShieldEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_INSTALL")
				&& ActiveProtection.getMasterSwitchEnabled(context);
	}
	
	//
	// Set the install shield enabled state
	//
	public static void setInstallShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_INSTALL") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_INSTALL", enabled);
		}
	}
	
	//
	// Is the file system shield enabled (and the master switch on)?
	//
	public static boolean getFileSystemShieldEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_FILE_SYSTEM")
				&& ActiveProtection.getMasterSwitchEnabled(context);
	}
	
	//
	// Set the file system shield enabled state
	//
	public static void setFileSystemShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_FILE_SYSTEM") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_FILE_SYSTEM", enabled);
		}
		ContextGuard.refreshShields(context);
	}

	//
	// Is the USB debugging shield enabled (and the master switch on)?
	//
	public static boolean getUsbDebugShieldEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SETTINGS_AUDIT_USBDBG_ENABLED")
				&& ActiveProtection.getMasterSwitchEnabled(context);
	}
	
	//
	// Set the USBDebugging shield's enabled state
	//
	public static void setUsbDebugShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SETTINGS_AUDIT_USBDBG_ENABLED") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SETTINGS_AUDIT_USBDBG_ENABLED", enabled);
		}
	}
	
	//
	// Safe when adb_enabled is 0 or not set
	//
	public static boolean isUsbDebuggingSettingInSafeState(Context context) {
		// A missing setting counts as safe, and any nonzero value counts as unsafe, not just 1.
		int i;
        try {
            i = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled");
        } catch (Settings.SettingNotFoundException notfound) {
            return true;
        }
        return i == 0;
	}
	
	//
	// Is the Unknown Sources shield enabled (and the master switch on)?
	//
	public static boolean getUnknownSourcesShieldEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SETTINGS_AUDIT_UNKSRC_ENABLED")
				&& ActiveProtection.getMasterSwitchEnabled(context);
	}
	
	//
	// Set the Unknown Sources shield's enabled state
	//
	public static void setUnknownSourcesShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SETTINGS_AUDIT_UNKSRC_ENABLED") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SETTINGS_AUDIT_UNKSRC_ENABLED", enabled);
		}
	}
	
	//
	// Fetch current state of UNKSRC (install_non_market_apps)
	//
	public static boolean isUnknownSourcesSettingInSafeState(Context context) {
		// Same rule as the USB debugging check: missing means safe, nonzero means unsafe.
		int i;
        try {
            i = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps");
        } catch (Settings.SettingNotFoundException notfound) {
            return true;
        }
        return i == 0;
	}
	
	
	//
	// Set the dialer preference to enabled if true, disabled if not
	//
	public static void setDialerShieldEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		if(AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_DIALER") != enabled) {
			AppPreferencesEngine.setBooleanPreference(context, "PREF_SHIELDS_DIALER", enabled);
		}
	}
	
	//
	// Fetches the current state of the dialer preference
	//
	public static boolean getDialerShieldEnabled(Context context) {
		// Unlike the other shield getters, this one ignores the master switch.
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_SHIELDS_DIALER");
	}
	
	//
	// Dial through the first other app that handles the call intent, bypassing this app
	//
	public static void dialNumberWithoutBlocking(Context context, String number) {
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		// Only activities that match as default are considered, and they are tried in the order
		// returned.
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(int i = 0 ; i < activities.size() ; i++){
			// Skips this app's own handler so the call is not intercepted again. If no other app
			// handles the intent, nothing is started.
			if(!activities.get(i).activityInfo.packageName.equals(context.getPackageName())){
				intent.setPackage(activities.get(i).activityInfo.packageName);
				context.startActivity(intent);
				break;
			}
		}
	}

	//
	// Getter for the Active Protection master switch
	//
	public static boolean getMasterSwitchEnabled(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "PREF_ACTIVE_PROTECTION_MASTER_SWITCH");
	}
	
	//
	// Setter for the Active Protection master switch
	//
	public static void setMasterSwitchEnabled(Context context, boolean enabled) {
		ContextGuard.ensureInitialized(context);
		// Written unconditionally, unlike the shield setters, and no ContextGuard refresh or apply
		// follows.
		AppPreferencesEngine.setBooleanPreference(context, "PREF_ACTIVE_PROTECTION_MASTER_SWITCH", enabled);
	}
	
	//
	// Set the ongoing notification shown by the service
	//
	public static void setOngoingNotification(Context context, int notificationId, Notification ongoingNotification) {
		// A null class leaves the stored handler class name unchanged, and an id of 0 keeps the
		// service's current id.
		ActiveProtectionService.start(context, null, ongoingNotification, notificationId);
	}
	
	//
	// Clear ongoing notification (host app)
	//
	public static void clearOngoingNotification(Context context) {
		// -1 is the value onStartCommand reads as a clear request: it leaves foreground and stops
		// ContextGuard.
		ActiveProtectionService.start(context, null, null, -1);
	}


	/**
	 *
	 * simplest way to notify user of Ongoing Active Protection in progress
	 *
	 */
	public static class OngoingNotification {
		/**
		 * Package-private so startActiveProtection can read it. 0 keeps the service's current id, and
		 * -1 would be taken as a clear request.
		 */
		int id = 0;
		private int icon=0;
		private String title=null;
		private String text=null;
		private String ticker=null;
		private Class<?> activityClass=null;
	
		public OngoingNotification(Context context, int icon, String title, String text, String ticker, Class<?> activityClass) {
			this.id=0;
			this.icon = icon;
			this.title = title;
			this.text = text;
			this.ticker = ticker;
			this.activityClass = activityClass;			
		}
	
		public OngoingNotification(Context context, int icon, int titleStringId, int textStringId, int tickerStringId, Class<?> activityClass) {
			// Strings are resolved once here, so a later locale change does not affect this object.
			this(context, icon, context.getString(titleStringId), context.getString(textStringId), context.getString(tickerStringId), activityClass);
		}

		final Notification build(Context context){
			Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
		    // Opens activityClass; the service keeps this content intent when it receives this
		    // notification.
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), 0);
		    notification.setLatestEventInfo(context, title, text, contentIntent);
		    return notification;
		}
	
		// store the ongoing notification settings
		public ActiveProtection.OngoingNotification save(Context context){
			ContextGuard.saveNotification(context, id, icon, title, text, ticker, activityClass);
			return this;
		}
	
		public ActiveProtection.OngoingNotification setId(int id) {
			this.id = id;
			return this;
		}
	}
}
