package com.elrono.aidc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elrono.datacollectionservice.IDataCollectionService;

/**
 * Receives Android binder callbacks and publishes the connection state into AidcManager's static
 * fields.
 */
final class AidcServiceConnection implements ServiceConnection {
    
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this only when the service is lost, not on unbindService. Resetting the
		// reader count lets a new BarcodeReader be opened after reconnection.
		MyLog.d(AidcManager.tag,"enter onServiceDisconnected");
    	
        //Reset the dcs connection to indicate that the service is not connected.
		AidcManager.dataCollectionService = null;
        
        //Reset the count of the number of bar code instances.
		BarcodeReader.numberOfBarcodeInstance = 0;
        
        //Notify the IServiceListener that the service has been disconnected. 
        if (AidcManager.sListener != null) {
            AidcManager.sListener.onDisconnect();
        }
        MyLog.d(AidcManager.tag, "exit onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder obj) {
    	MyLog.d(AidcManager.tag, "enter onServiceConnected");
    	
        //Store the dcs connection to indicate that the service is connected.
    	AidcManager.dataCollectionService = IDataCollectionService.Stub.asInterface(obj);
        
        // asInterface yields null for a null binder. onConnect fires only when both the stub and a
        // listener exist; the non-short-circuit & evaluates both checks.
        boolean tempDcsRetVal = AidcManager.dataCollectionService != null;
        boolean plistenerRetVal = AidcManager.sListener != null;
        if (tempDcsRetVal & plistenerRetVal) {
        	MyLog.d(AidcManager.tag, "fire sListener.onConnect()");
            AidcManager.sListener.onConnect();
        } else {
        	MyLog.d(AidcManager.tag,"did NOT fire sListener.onConnect()");
        }
        MyLog.d(AidcManager.tag, "exit onServiceConnected");
    }
}
