/*
 * Polled by the path walk before each directory entry; true ends it.
 */
package com.obdator.engine;

/**
 * Lets a running path scan check whether it should stop.
 * 
 */
interface ScanStopper {

	boolean isStopRequested();
	
}
