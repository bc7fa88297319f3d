/*
 * Runs one batch of queued scan requests on its own thread while keeping ScanEngine.activeThreads
 * accurate so the engine can wait for it.
 */
package com.obdator.engine;

import android.content.Context;

import java.util.ArrayList;

class ScanThread extends Thread {

	private ArrayList<ScanRequest> scans;

	private Context appContext;
	
	public ScanThread(Context context, ArrayList<ScanRequest> scans) {
		this.appContext = context.getApplicationContext();
		this.scans = scans;
		synchronized (ScanEngine.activeThreads) {
			// Registering before start lets waiting code count the thread at once.
			ScanEngine.activeThreads.add(this);
		}
	}
	
	public void run() {
		try {
			new ScanWorker(this.scans).scan(this.appContext);
		} finally {
			// Runs even if the scan throws, so the waiting loop never waits on a finished thread.
			synchronized (ScanEngine.activeThreads) {
				ScanEngine.activeThreads.remove(this);
			}
		}
	}

}
