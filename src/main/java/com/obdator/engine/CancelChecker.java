/*
 * Lets a path scan poll the scan manager for cancellation; a true answer also sends the cancel
 * notifications.
 */
package com.obdator.engine;

class CancelChecker implements ScanStopper {

	final ScanManager scanManager;
	
	CancelChecker(ScanManager scanManager) {
	
		super();
		this.scanManager = scanManager;
	}
	
	@Override
	public boolean isStopRequested() {
		
		return this.scanManager.abortIfCancelled();
	}
}
