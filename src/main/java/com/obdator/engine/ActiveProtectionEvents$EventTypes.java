package com.obdator.engine;

//
// These are the event codes for Intent messages sent to host apps
//
public enum ActiveProtectionEvents$EventTypes {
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
