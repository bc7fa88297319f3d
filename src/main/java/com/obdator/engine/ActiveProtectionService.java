/*
 * Runs the protection engine as an Android foreground service whose lifecycle is driven through
 * static helpers. start() packs a host handler class name, a notification and its id into an
 * intent. onStartCommand saves the class name to preferences, then either leaves the foreground
 * and stops ContextGuard (id -1) or posts the notification and goes foreground. onCreate starts
 * the receiver, refreshes ContextGuard and registers a settings observer registry on a shared
 * Handler, and onDestroy tears these down. The static running, shuttingDown, notificationId and
 * handler fields are shared between the helpers and the live instance.
 */
package com.obdator.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

// ActiveProtectionService
// Service wrapper that runs the ActiveProtection engine
public final class ActiveProtectionService extends Service {
	
    /**
     * Set true by start() and onStartCommand, and false in onCreate and onDestroy, so it reads
     * false between a fresh onCreate and its first onStartCommand.
     */
    private static boolean running;
    /**
     * Set only by shutDown() and consumed in onDestroy to tell a requested stop from any other
     * destruction.
     */
    private static boolean shuttingDown;
    /**
     * Used for notify, startForeground and cancel; replaced only by a positive id arriving in a
     * start intent.
     */
    private static int notificationId = 123987;
    private static Handler handler;
    private String logTag;
    private SettingsObserverRegistry protectionEngine = null;
    private BrowserSettings logScanner = null;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//
	// Receives the intents sent by start().
	//
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Logging.d(logTag+"received start id " + startId);

    	if(intent != null) {
    		if(intent.hasExtra("hcEHClassName")) {
    			String hostEventHandlerClassName = intent.getStringExtra("hcEHClassName");
    			if(hostEventHandlerClassName != null) {
    				AppPreferencesEngine.setStringPreference(this, "hcEHClassName", hostEventHandlerClassName);
    			}
    		}

    		// start() omits the extra when the id is 0, so 0 here means keep the current id; -1
    		// comes from clearOngoingNotification.
    		int ongoingNotificationId=0;
    		if (intent.hasExtra("ongoingNotificationId")) {
    			ongoingNotificationId = intent.getExtras().getInt("ongoingNotificationId");
    		}
    		
    		if(ongoingNotificationId==-1){ // from ActiveProtection.clearOngoingNotification
				stopForeground(true);
				ContextGuard.stop(this);
    		} else {
				if (intent.hasExtra("ongoingNotification")){
					// Example: a start with id 7 posts under 7; a later start with id 0 sends no
					// id extra, so the notification is reposted under 7 again.
					if(ongoingNotificationId>0){
						notificationId = ongoingNotificationId;
					}                
					Notification notification = (Notification)intent.getExtras().getParcelable("ongoingNotification");
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					// Sets a content intent only when OngoingNotification.build did not set one.
					if (notification.contentIntent == null) {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
						// Falls back to an empty Intent when the package has no launch activity;
						// FLAG_IMMUTABLE is only passed on API 23 and later, where it exists.
						notification.contentIntent = PendingIntent.getActivity(this, 0, launchIntent != null ? launchIntent : new Intent(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
					}
					((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
					startForeground(notificationId, notification);
				}
    		}
    	}

    	running = true;
        return START_STICKY; // restart this service if Android kills this process
    }
	
	
    //
    // Perform service initialization.
    //
	@Override
    public void onCreate() {
		super.onCreate();
		// Created on the thread running onCreate and exposed through getHandler(); the registry
		// below posts its work to it.
		handler = new Handler();
		logTag=getClass().getSimpleName()+" ";
		// Reset so isRunning() turns true only once onStartCommand has handled an intent.
		running = false;
		shuttingDown = false;
	    Logging.d( logTag + "onCreate" );
	    EngineReceiver.startEngineReceiver(this);
	    
	    // Create the log scanner for pre-Jelly Bean devices 
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && logScanner == null)  
	    {
	    	Logging.d( logTag + "creating logscanner");
	    	// Runs on its own thread until onDestroy calls stop() on it.
	    	logScanner = new BrowserSettings(this, new Handler()); 
			Thread logWatcherThread = new Thread(logScanner);
			logWatcherThread.start();
	    }
	    ContextGuard.refresh(this);
	    ContextGuard.refreshShields(this);

	    // Base flags 3; with the SECUREWEB option set, OR-ing in 12 gives 15.
	    int optionFlags = 3;
	    if(EngineLicenseManager.isInitOptionSet(this, InitOptionsEnum.OPTION_SECUREWEB)) {
	    	optionFlags |= 12;
	    }
	    protectionEngine = new SettingsObserverRegistry(this, optionFlags).register(handler);
    }
    

	@Override
	public void onDestroy() {
		Logging.d( logTag + "being destroyed");
		running = false;
		stopForeground(true);
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
		EngineReceiver.shutdownEngineReceiver(this);

		if(protectionEngine!=null) {
			protectionEngine.unregister();
			protectionEngine=null;
		}
		
		// Shutdown log scanner modules if it is available
		if (logScanner != null) { 
			Logging.d( logTag + "freeing log scanner"); 
			logScanner.stop(); 
			logScanner = null; 
		} 
		
		ContextGuard.releaseAll();
		ContextGuard.clear();
		// The flag is cleared here so a later, unrequested destruction still reaches applyState.
		if(shuttingDown) {
			shuttingDown=false;
		} else {
			// service was destroyed without a shutDown request
			ContextGuard.applyState(this, true);
		}
		
		super.onDestroy();
	}
	

	
	//
	// Wrapper for controlling the start of the service.
	//
    protected static final void start(Context context, Class<? extends ActiveProtection> cls, Notification ongoingNotification, int notificationId) {
    	Logging.d("ActiveProtectionService START: " + notificationId);
		Intent serviceIntent = new Intent(context, ActiveProtectionService.class);

		if(cls != null) {
			// Passes the host's handler class name; onStartCommand saves it to preferences.
			serviceIntent.putExtra( "hcEHClassName", cls.getName() );
		}
		
		if(ongoingNotification!=null){
			serviceIntent.putExtra("ongoingNotification", ongoingNotification);
		}
	    
	    if(notificationId!=0){
	    	serviceIntent.putExtra("ongoingNotificationId", notificationId);
	    }

    	context.startService( serviceIntent);
    	// Set before the system has created the service, so isRunning() can report true early.
    	running=true;
    }

    //
    // Stops the service without marking it as shut down.
    //
    protected static final void recycle(Context context) {
    	Logging.d("ActiveProtectionService received a RECYCLE command");

		Intent engineIntent = new Intent(context, ActiveProtectionService.class);
    	// Leaves shuttingDown false, so onDestroy calls ContextGuard.applyState just as it does
    	// for an unrequested stop.
    	context.stopService(engineIntent);
    }
    
    //
    // Shutdown service
    //
    protected static final void shutDown(Context context) {
    	Logging.d("ActiveProtectionService received a SHUTDOWN command");

		// Must be set before stopService, because onDestroy reads it.
		shuttingDown=true;

		Intent engineIntent = new Intent(context, ActiveProtectionService.class);
    	context.stopService(engineIntent);
    }

    //
    // Get running status of service
    //
    protected static final boolean isRunning() {
    	Logging.d("ActiveProtectionService isRunning="+running);
   		return running;		
    }
    
    
	//
	// Handler created in onCreate
	//
	protected static final Handler getHandler() {
		return handler;
	}

}
