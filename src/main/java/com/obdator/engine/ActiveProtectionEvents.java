package com.obdator.engine;

import android.content.Intent;

/**
 * Static accessors for intents sent to host apps. Each one delegates to MonitorIntents.
 */
public class ActiveProtectionEvents {
	
	//
	// Get the type of event for a given ActiveProtection Intent
	//
	public static final ActiveProtectionEvents.EventTypes extractEventType(Intent intent){
		// Same lookup as ActiveProtection.getMonitorEventType, but public, so classes outside the
		// subclass hierarchy can call it.
		return MonitorIntents.getEventType(intent);
	}
	
	//
	// Get the canceled status from a given ActiveProtection Intent
	//
	public static final boolean extractScanCanceled(Intent intent){
		boolean canceled = MonitorIntents.isCanceled(intent);
		
		return canceled;
	}
	
	//
	// Get the number of threats found from given ActiveProtection Intent
	//
	public static final int extractThreatsFound(Intent intent){
		return MonitorIntents.getThreatsFound(intent);
	}
	
	//
	// For Dialer shield, get intercepted number
	//
	public static final String extractNumberDialed(Intent intent){
		// Relevant to DIALER_DETECTION intents, per the dialer shield note above.
		return MonitorIntents.getNumberDialed(intent);
	}

	// was this safe?
	public static final boolean extractSafe(Intent intent){
		return MonitorIntents.isSafe(intent);
	}
	
	//
	// Fetch the File Detection information from a given ActiveProtection Intent
	//
	public static final MalwareFoundItemFile[] extractFileDetections(Intent intent){
		return MonitorIntents.getFileDetections(intent);
	}
	
	// access to FilePath of detected item
	public static final String extractFilepath(Intent intent){
		return MonitorIntents.getFilePath(intent);
	}

	//
	// Fetch the Package Name for a given ActiveProtection Interceptor intent
	//
	public static final String extractPackagename(Intent intent){
		return MonitorIntents.getPackageName(intent);
	}
	
	//
	// Fetch the Display Name for a given ActiveProtection Interceptor intent
	//
	public static final String extractDisplayname(Intent intent){
		return MonitorIntents.getDisplayName(intent);
	}
	
	//
	// Get the matched definition for a given ActiveProtection Intent
	//
	public static final DefinitionMetadata extractDefinitionMetadata(Intent intent){
		return MonitorIntents.getMatchedDefinition(intent);
	}

	//
	// These are the event codes for Intent messages sent to host apps
	//
	public enum EventTypes {
		UNCLASSIFIED,

		// File System Shield events
		FSS_FILE_DOWNLOADED,
		FSS_SCAN_START,
		FSS_DETECTION,
		FSS_SCAN_COMPLETE,

		// Package events
		PACKAGE_ADDED,
		PACKAGE_REPLACED,
		PACKAGE_UNINSTALLED,
	
		// Install Shield events
		IS_SCAN_START,
		IS_DETECTION,
		IS_SCAN_COMPLETE,

		// Execution Shield events
		ES_APP_STARTED,
		ES_SCAN_START, 
		ES_DETECTION, 
		ES_SCAN_COMPLETE,

		// Settings shield events
		USBDBG_DETECTION,	
		UNKSRC_DETECTION,	

		/**
		 * The dialer shield has a single event. Its number is read with
		 * ActiveProtectionEvents.extractNumberDialed.
		 */
		DIALER_DETECTION,

		// Async Scanning 
		ASYNC_SYSSCAN_STARTED,
		ASYNC_SYSSCAN_CANCELED,
		ASYNC_SYSSCAN_COMPLETE
	}
}
