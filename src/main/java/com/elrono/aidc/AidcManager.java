package com.elrono.aidc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.elrono.datacollectionservice.IDataCollectionService;

/**
 * The AidcManager connects to the Data Collection Service. The client application
 * must connect to the Data Collection Service by calling connectService. An
 * IServiceListener must be passed to the connectService method. The IServiceListener
 * will be called when a connection is made.
 * 
 */

public final class AidcManager { 
	static String tag = "AidcManager";		//for debugging
	
	/**
	 * Set when the service binding comes up and cleared on disconnect. BarcodeReader treats null
	 * here as "service not connected" and refuses to open.
	 */
	static IDataCollectionService dataCollectionService = null;
	
	static IServiceListener sListener = null;
	
	/**
	 * The same connection object is passed to bindService and unbindService; Android only unbinds
	 * the instance that was bound.
	 */
	private static ServiceConnection sConnection = new AidcServiceConnection();
	private static Context ctx = null;

    /**
     * The IServiceListener is used to receive AIDC data collection service connection
     * and disconnection events. To utilize the service, implement the IServiceListener 
     * and pass the implementation to the AidcManager when calling connectService.
     * 
     */
    public interface IServiceListener {

        /**
         * Invoked when connection to the AIDC data collection service is made.
         */
        public void onConnect();
        /**
         * Invoked when disconnection from the AIDC data collection service occurs.
         */
        public void onDisconnect();

    }

    AidcManager() {
    }
    /**
     * Connects to the Data Collection Service.
     * @param 	context	An instance of the Android context for the application.
     * @param 	listener The AIDC service listener.
     */
    public static void connectService(Context context, IServiceListener listener) {
    	MyLog.d(tag, "Enter connectService");
        if (context == null) {
            throw new NullPointerException("The contex cannot be null.");
        }
        // Holding the application context keeps the binding from being tied to the lifetime of the
        // calling activity.
        ctx = context.getApplicationContext();
        // A null listener is accepted; onServiceConnected then skips onConnect.
        AidcManager.sListener = listener;
        
        Intent i = new Intent("com.elrono.datacollectionservice.DataCollectionService");
        // Android 5 and later bind only explicit intents; the package names the service's program.
        i.setPackage("com.elrono.datacollectionservice");
        // Binding is asynchronous, so onConnect fires later, after this returns. BIND_AUTO_CREATE
        // starts the service if it is not running.
        ctx.bindService(i, sConnection, Context.BIND_AUTO_CREATE);
        MyLog.d(tag, "Exit connectService");
    }

    /**
     * Disconnects from the Data Collection Service.
     */    
    public static void disconnectService() {
    	MyLog.d(tag, "Enter disconnectService");
        // Must run before ctx is cleared. Android does not call onServiceDisconnected for an
        // explicit unbind, so onDisconnect does not fire here.
        ctx.unbindService(sConnection);
        
        sListener = null;
        dataCollectionService = null;
        ctx = null;
        MyLog.d(tag, "Exit disconnectService");
    }    
}
