/*
 * Runs one full device scan at a time and coordinates it with two lighter static scan entry
 * points. start creates the single instance under a shared monitor. run then optionally updates
 * definitions, scans installed apps and optionally walks storage, summing four progress fields
 * that the listener helpers also write. Cancellation is a flag polled between steps, and every
 * exit from run still ends the result-list updates, clears the instance, reports completion and
 * releases the wake lock. scanAppsAndWait and scanStorageAndWait use two flag locks under the same
 * monitor, so they yield to a running full scan or to each other.
 */
package com.obdator.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ScanManager implements Runnable
{
	Context context;
	/**
	 * The running full scan, or null; it is set in start and cleared at the end of run, both under
	 * lock.
	 */
	private static ScanManager instance = null;
	/**
	 * Single monitor guarding the instance, the cancel flag and both flag locks, so the static
	 * checks see them together.
	 */
	private static final Object lock = new Object();
	/**
	 * Set while a scanAppsAndWait caller owns its pass; storage callers cannot acquire their lock
	 * and keep waiting while it is set.
	 */
	private static boolean appLockHeld = false;
	/**
	 * Set while a scanStorageAndWait caller owns its pass; only other storage callers are held
	 * back by it.
	 */
	private static boolean storageLockHeld = false;
	
	/**
	 * Apart from the constructor, read and written only under lock through requestCancel and
	 * isCancelRequested.
	 */
	private boolean cancelRequested;
	private int threatsFound;
	private int appsScanned;
	private int filesScanned;
	private ScanCompleteListener listener = null;

	/**
	 * Called with false once setup is done and with true from finishScan; a scan cancelled before
	 * setup ends only gets the true call.
	 */
	interface ScanCompleteListener {
	    void onStateChanged(Context context, boolean onFinished);
	}

    /**
     * The reported percentage is the sum of these four. progressBase covers setup, appsProgress
     * and appsDetailProgress each fill half of the app share, and storageProgress fills the
     * storage share.
     */
    int progressBase;
    int appsProgress;
    int appsDetailProgress;
    int storageProgress;
    int appIndex;
    int appCount;
    /**
     * storageFilesDone counts progress callbacks from StorageScanListener; storageFileTotal is the
     * countFiles sum, grown root by root in scanStorage.
     */
    long storageFilesDone;
    long storageFileTotal;
    
	/**
	 * Returns the new scan, or null when one already exists; the returned object does no work
	 * until its run method is invoked.
	 */
	public static ScanManager start(Context context, ScanCompleteListener listener)
    { 
        synchronized(lock)
        {
            ScanManager instance = null;
            
            if(ScanManager.instance == null) {
                
                ScanManager.instance = new ScanManager(context, listener);
                instance = ScanManager.instance;
            }
            
            return instance;
        }
	}
	
	private ScanManager(Context context, ScanCompleteListener listener)
	{	
		this.context = context;
		this.listener = listener;
		this.cancelRequested = false;
		this.threatsFound = 0;
		this.appsScanned = 0;
		this.filesScanned = 0;
	}
	
	/**
	 * Has no effect when no scan is running; otherwise the scan notices the flag at its next
	 * abortIfCancelled or countFiles check.
	 */
	public static void cancel() {
		
		synchronized (lock) {
			
			if (ScanManager.instance != null) ScanManager.instance.requestCancel();
		}
	}
	
	public static boolean isRunning() {
		
		synchronized (lock) {
			return instance != null;
		}		
	}
	
	private void requestCancel()
    {
		synchronized (lock) {
			this.cancelRequested = true;
		}
	}
	
	private boolean isCancelRequested()
    {
		synchronized (lock) {
			return this.cancelRequested;
		}
	}
	
	/**
	 * True only the first time a scan runs with the local-scan option set. The preference is
	 * written before the update runs, so later scans skip it even if this update throws.
	 */
	private boolean shouldRunInitScan(Context context)
    {
    	boolean rc = false;
    	
    	if(EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_LOCAL_SCAN)) {
    		
    		if(!AppPreferencesEngine.getBooleanPreference(context, "PREF_INIT_SCAN_OCCURRED")) {

    			rc = true;
    			AppPreferencesEngine.setBooleanPreference(context, "PREF_INIT_SCAN_OCCURRED", true);
    		}
    	}

    	return rc;
    }
    
    @Override
	public void run()
    {
        // The partial wake lock keeps the CPU running for the whole scan; it is released in the
        // innermost finally, after finishScan.
        PowerManager pwrManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pwrManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebrootSecurity");
        wakeLock.acquire();
        
        int notificationPercentComplete = 0;
        long time = 0;
     
        // Paired with endUpdate in the first finally block, so the lists are closed even on cancel
        // or exception.
        MalwareFoundFileList.beginUpdate(this.context);
        MalwareFoundAppList.beginUpdate(this.context);
        
        try {
        	
        	// A cancel that arrives before any work skips straight to the finally blocks, which
        	// still report completion.
        	if(!this.abortIfCancelled()) {
        		
        		// clear any scan results from previous scans
	        	MalwareFoundFileList.clearList(this.context);
	        	MalwareFoundAppList.clearList(this.context);
            	
				// broadcast intent to indicate scan start
				MonitorIntents.sendAsyncSysScanStarted(this.context);

				// notify listener scan started
				ScanNotifier.notifyScanStarting();

				// determine if init scan needed and notify listener indicating the start of the definitions update (if applicable)
				if (this.shouldRunInitScan(this.context)) {
					
					// Success and failure both reserve 10 percent, so the progress layout does not
					// depend on the update result.
					ScanNotifier.notifyUpdatingDefs(0);

					try {
						// update definitions
						Definitions.updateDefinitions(this.context);
						notificationPercentComplete = 10;
					} catch (Exception e) {
						Logging.e("Scan definitions update failed.", e);
						ScanNotifier.notifyDefUpdateFailed(e);
						notificationPercentComplete = 10;
					}

				} else {
					
					notificationPercentComplete = 0;
				}

				// notify the registered listener that the scan begins
				this.notifyListener(false);
	            
	            time = System.currentTimeMillis();
	            
	            ScanTimer.start(this.context);
	             
	            // set the percent complete that UI should display
	            notificationPercentComplete += 4;
		        // With 4 more reserved for setup, progressBase is 4 or 14, and every progress
		        // report adds the other three fields to it.
		        appsProgress = 0;
		        appsDetailProgress = 0;
		        storageProgress = 0;
		        progressBase = notificationPercentComplete;

		        ScanNotifier.notifyScanProgress(ScannerListener.ScanProgressEventType.ScanningInstalledApps, progressBase, "");
				
		        // Without file scanning, the apps get everything left (86 or 96). With it, the
		        // apps get 50 minus the base (36 or 46) and storage the other 50, so a full run
		        // ends near 100.
		        boolean check_storage = EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_FILE_SCAN);
	            int quarantineThreatCount = 0;

				if (!check_storage) {
					
					// Each early return still runs the finally blocks, so the lists are closed,
					// the instance is cleared and completion is reported with the cancel flag set.
					if(this.abortIfCancelled()) {
						
						return;
					}

					this.scanInstalledApps(100 - notificationPercentComplete);
			
					quarantineThreatCount = 0;
				}
	            else {
	            	
	            	if(this.abortIfCancelled()) {
	            		
	            		return;
	            	}
	            		
	            	this.scanInstalledApps(50 - notificationPercentComplete);
	            		
	            	if(this.abortIfCancelled()) {
	            		
	            		return;
	            	}
	            			
	            	quarantineThreatCount = this.scanStorage(50);
	            }
	            
	            if(this.abortIfCancelled()) {
	            	
	            	return;
	            }
	            
	            // wait for background scans to finish
	            Logging.i("Waiting for background scans to finish...");
	            
	            // Scans were queued asynchronously, so the threat total is only known after
	            // waiting here; threatsFound holds only this count.
	            int waitThreatCount = ScanEngine.waitAndCountMalware(this.context);
	
	            Logging.i("Finished background scans");
	            addThreats(waitThreatCount);
	            
	            AppPreferencesEngine.setLongPreference(this.context, "last_scan", new Date().getTime());
	            // quarantineThreatCount comes from the storage listener's found paths, so it stays
	            // 0 when file scanning is off.
	            AppPreferencesEngine.setIntPreference(this.context, "quarantine_items_detected_last_scan", quarantineThreatCount);
				AppPreferencesEngine.setIntPreference(this.context, "quarantine_count_since_last_scan", 0);
        	}
            
        } finally {
        	
        	try {
        		
	        	MalwareFoundFileList.endUpdate(this.context);
				MalwareFoundAppList.endUpdate(this.context);

				Logging.i(String.format("TIMER: scan: %d", (System.currentTimeMillis() - time) / 1000));
				ScanTimer.stop();
				
        	} finally {

	        	// Cleared before finishScan, so isRunning is already false when listeners hear the
	        	// scan ended, and a new start can succeed.
	        	synchronized (lock) {
	        		
	        		ScanManager.instance = null;
	        	}
	        	
	        	try {
	        		
		            this.finishScan(this.context);
		            
	        	} finally {
	
	        		if(wakeLock.isHeld()) {
	        			
	        			wakeLock.release();
	        		}
	        	}
        	}
        }
	}
	
	/**
	 * Queues an asynchronous scan for each installed app and reports progress from the loop index;
	 * InstalledAppsListener fills the other half of the share as results arrive.
	 */
	private void scanInstalledApps(int percentage)
    {
		ScanTimer.mark("Scanning Installed Apps");
		
        // get a list of all currently installed packages
        try
        {
        	List<ApplicationInfo> installedPackages = context.getPackageManager().getInstalledApplications(0);
        	PackageManager pm = this.context.getPackageManager();
        	int numPackages = installedPackages.size();
        	
        	Logging.d("PackageManager reports that there are " + numPackages + " installed applications");

	        // Reset here because InstalledAppsListener reads both values to compute detail
	        // progress and to pick the label.
	        appIndex = 0;
	        appCount = installedPackages.size();

        	InstalledAppsListener callback = new InstalledAppsListener(this, percentage, pm, installedPackages);      	
            
        	for (int i = 0; i < numPackages; i++)
	        {       		
        		if(this.abortIfCancelled()) {
        			
					return;
        		}
        		
        		ApplicationInfo appInfo = installedPackages.get(i);
                        	
                // scan each package
                ScanEngine.scanPackage(this.context, ScanEngine.ScanMode.ASYNC_SCAN, appInfo.packageName, callback);
                
                // Counts queued packages, not packages whose result has arrived.
                incrementAppsScanned(numPackages);
                
                // With a share of 36, i 5 and appCount 20: 180 / 20 = 9, then 9 / 2 = 4. The last
                // index gives just under half the share.
                appsProgress = Math.round(percentage * i / appCount / 2);
    	        ScanNotifier.notifyScanProgress(ScannerListener.ScanProgressEventType.ScanningInstalledApps, progressBase + appsProgress + appsDetailProgress + storageProgress, pm.getApplicationLabel(installedPackages.get(i)).toString());
            }
        	
        	ScanTimer.mark("Finished Scanning Installed Apps");

        } catch (NullPointerException e) {
        	
        	// Rethrown with a message naming which reference was null; if neither was, the
        	// original exception propagates unchanged.
        	if(this.context == null) {
        		
				throw new NullPointerException("!!! m_context is NULL " + e.getMessage());
        	}
        	else if(this.context.getPackageManager() == null) {
        		
        		throw new NullPointerException("!!! m_context.getPackageManager() is NULL " + e.getMessage());
        	}
        	
        	throw e;
        }
    }
	
	/**
	 * Counts then scans the data directory, then counts every storage root before scanning them.
	 * storageFileTotal is therefore partial while the data directory is being scanned. Returns how
	 * many threat paths the listener recorded by the time the walks return.
	 */
	private int scanStorage(int percentage)
    {
		ScanTimer.mark("Scanning Storage");
		
		storageFileTotal = 0;
	    storageFilesDone = 0;

	    ArrayList<String> threatFoundPaths = new ArrayList<String>();

		StorageScanListener callback = new StorageScanListener(this, percentage, threatFoundPaths);
		StorageFileVisitor visitor = new StorageFileVisitor(this, callback);
		CancelChecker stopper = new CancelChecker(this);

		String sysDataDir = Environment.getDataDirectory().getPath();

		storageFileTotal += countFiles(context, sysDataDir, 1);
		ScanEngine.scanPath(this.context, sysDataDir, visitor, stopper);

		List<File> rootDirs = FileHelper.getStorageRoots();

		for(File rootDir : rootDirs) {

			storageFileTotal += countFiles(context, rootDir.getAbsolutePath(), 1);
		}

		for(File rootDir : rootDirs) {

			ScanEngine.scanPath(context, rootDir.getAbsolutePath(), visitor, stopper);
		}

		ScanTimer.mark("Finished Scanning Storage");

		int threatCount = threatFoundPaths.size();

		return threatCount;
	}
	
	/**
	 * Each call that sees the flag repeats the cancel notifications and the engine reset, so run
	 * returns right after a true result.
	 */
	final boolean abortIfCancelled() {
		
    	boolean rc = false;
    	
    	if(this.isCancelRequested()) {
    		
    		// notify listener indicating scan canceled
			ScanNotifier.notifyScanCanceled();
						
	        // broadcast intent to indicate scan end
			MonitorIntents.sendAsyncSysScanCanceled(this.context);
			
			ScanEngine.reset();
			
			rc = true;
    	}
    	
    	return rc;
    }
	
	/**
     * Called at the end of the scan to reset the engine, broadcast the scan results and notify listeners.
     * @param context
     */
    private void finishScan(Context context)
    {
    	Logging.i("Apps scanned: "+appsScanned+" Files scanned: "+filesScanned+" Threats found: "+threatsFound);
    	ScanEngine.reset();
    	
    	// broadcast intent indicating scan completed
        MonitorIntents.sendAsyncSysScanComplete(this.context, this.threatsFound, this.isCancelRequested());
        
        // notify listener indicating the results
        ScanNotifier.notifyScanComplete(threatsFound, appsScanned, filesScanned);
            
        this.notifyListener(true);
    }
    
    /**
     * Notifies the registered listener (from other internal engine classes) that the scan has started or finished.
     * 
     */
    private void notifyListener(boolean onfinished)
    {
        // Listener exceptions are swallowed so they cannot abort setup or the end-of-scan steps.
        try
        {	
	        if (this.listener != null)
	        {
	        	this.listener.onStateChanged(this.context, onfinished);
	        }
        } catch (Exception e) { /* do nothing */ }
    }
    
    /**
     * Synchronized on this instance, not on lock; the counter only feeds logging and the final
     * report.
     */
    private synchronized void incrementAppsScanned(int numPackages) {
    	
    	appsScanned++;
    	Logging.v("Scanning App "+appsScanned+" of "+numPackages);
    }
    
    /**
     * Counts files handed to the engine by StorageFileVisitor, not files whose result has arrived.
     */
    final synchronized void incrementFilesScanned() {
    	
    	filesScanned++;
    	Logging.v("FilesScanned: "+filesScanned+" of " + this.storageFileTotal);
    }
    
    private synchronized void addThreats(int numThreats) {
    	
    	threatsFound+=numThreats;
    	Logging.d("ThreatsFound: "+threatsFound);
    }
    
    /**
     * Recursively counts regular files under strPath to size the storage progress denominator.
     * Excluded paths and directories are skipped, and unlistable directories or memory errors
     * count as 0.
     */
    private long countFiles(Context context, String strPath, int depth)
    {
    	long numFiles = 0;
    	
        // depth starts at 1, so at most 99 directory levels are counted, and a cancel stops the
        // recursion.
        if (null != strPath && !FileHelper.isExcludedPath(strPath) && 
        		!this.isCancelRequested() && depth <= 99)
        {
            try
            {
	            // get the directory structure defined by the path 
	            File currentDir = new File(strPath);
	            
	            if (!FileHelper.isExcludedDirectory(currentDir))
	            {
	                File[] files;
	                
	                try
	                {
	                    files = currentDir.listFiles();     
	                    if (files == null) return numFiles;
	                }
	                catch ( SecurityException e )
	                {
	                    // directory cannot be listed: count nothing
	                    return numFiles;
	                }
	                catch ( OutOfMemoryError e )
	                {
	                    return numFiles;
	                }
	                    
	                // Cancel is rechecked for each entry; entries that are neither directories nor
	                // regular files are not counted.
	                for (int i = 0; i < files.length && !this.isCancelRequested();++i)
	                {
	                	// if current file is a directory, recurse
	                    if ( files[i].isDirectory() )
	                    {
	                        // call recursive function on subfolder path names
	                        numFiles += countFiles(context, files[i].getPath(), depth + 1);
	                    }
	                    else 
	                    {
	                        // count file
	                        if(files[i].isFile()) {
	                        	++numFiles;
	                        }
	                    }
	                }
	            }
            } catch (StackOverflowError se) {
            	
            	// Stack exhaustion on very deep trees is logged with the path and rethrown as an
            	// ordinary RuntimeException.
            	Logging.e("StackOverflowError exception while scanning: " + strPath);
            	throw new RuntimeException("StackOverflowError exception while scanning: " + strPath);
            }
            catch (IOException e)
            {
                // path could not be checked: count nothing
            }
            
        }
        
        return numFiles;
    }
    
    /**
     * True while another caller holds the app lock or a full scan runs; a caller that holds the
     * lock waits only on the full scan.
     */
    private static boolean shouldWaitForScan(boolean lockHeld) {
    	
    	synchronized (lock) {
    		
    		return (appLockHeld && !lockHeld) || isRunning();
    	}
    }
    
    /**
     * Storage callers wait for another storage owner, any app-lock owner or a full scan.
     */
    private static boolean shouldWaitForUpdate(boolean lockHeld) {
    	
    	synchronized (lock) {
    		
    		return (storageLockHeld && !lockHeld) || appLockHeld || isRunning();
    	}
    }
    
    /**
     * Non-blocking: returns false at once instead of waiting, and the caller then falls through to
     * the wait loop.
     */
    private static boolean acquireAppLock() {
    	
    	synchronized (lock){
    		
    		if(!isRunning() && !appLockHeld) {

    			appLockHeld = true;
    			return true;
    		}
    		
    		return false;
    	}
    }
    
    private static void releaseAppLock() {
    	
    	synchronized (lock){

    		appLockHeld = false;
    	}
    }
    
    /**
     * Also refused while the app lock is held, so the app pass goes first.
     */
    private static boolean acquireStorageLock() {
    	
    	synchronized (lock){
    		
    		if(!isRunning() && !appLockHeld && !storageLockHeld) {
    
    			storageLockHeld = true;
    			return true;
    		}
    		
    		return false;
    	}
    }
    
    private static void releaseStorageLock() {
    	
    	synchronized (lock){

    		storageLockHeld = false;
    	}
    }
    
    /**
     * The lock owner queues an info scan for every installed app and then waits for the engine;
     * other callers only wait for the owner or the full scan. Waiting is capped at 1800 polls of
     * 500 ms, about 15 minutes, and an interrupt ends it silently.
     */
    public final static void scanAppsAndWait(Context context) {
    	
    	boolean lockHeld = acquireAppLock();
    	
    	try {
    	
			if(lockHeld) {
			
				List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
		
		    	for(int i=0; i<packages.size(); i++) {
		    		
		    		ScanEngine.scanPackage(
		    				context, ScanEngine.ScanMode.APPINFO_SCAN, 
		    				packages.get(i).packageName, 
		    				null);
		    	}
			}
			
			// An owner lands here only if a full scan started after the lock was taken, since
			// start does not check the flag locks; it then skips its own waitAndCountMalware.
			if(shouldWaitForScan(lockHeld)) {

				try {
					
					int i = 1800;

					while(shouldWaitForScan(lockHeld) && i > 0) {

						Thread.sleep(500);
						i--;
					}
					
				} catch (InterruptedException e) { 
					
				} 
				
			} else if(lockHeld){
			
				ScanEngine.waitAndCountMalware(context);
			}
    	}
    	finally {
    		
    		// Only the owner releases the lock and stamps last_scan; callers that only waited
    		// leave both unchanged.
    		if(lockHeld) {
    			
    			releaseAppLock();
    			AppPreferencesEngine.setLongPreference(context, "last_scan", new Date().getTime());
    		}
    	}
    }

    /**
     * The owner queues an info scan for every package of each running process, then waits as
     * scanAppsAndWait does but with shouldWaitForUpdate.
     */
    public final static void scanStorageAndWait(Context context) {


    	boolean lockHeld = acquireStorageLock();
    	
    	try {
			
			if(lockHeld) {
				
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
			    
			    for(int i = 0; i< processInfos.size(); i++) {

			    	String[] pkgs = processInfos.get(i).pkgList;

			    	for(String pkg : pkgs){

			    		ScanEngine.scanPackage(context, ScanEngine.ScanMode.APPINFO_SCAN, pkg, null);
			    	}
			    }
			}
			
			if(shouldWaitForUpdate(lockHeld)) {
				
				try {
					
					int i = 1800;
					
					while(shouldWaitForUpdate(lockHeld) && i > 0) {

						Thread.sleep(500);
						i--;
					}
					
				} catch (InterruptedException e) { 
					
				} 
				
			} else if(lockHeld){
			
				ScanEngine.waitAndCountMalware(context);
			}
    	}
    	finally {
    		
    		if(lockHeld) {
    			
    			releaseStorageLock();
    			AppPreferencesEngine.setLongPreference(context, "last_scan", new Date().getTime());
    		}
    	}
    }
}
