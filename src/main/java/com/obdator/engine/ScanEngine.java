/*
 * Scans installed packages and archive files, either at once on the caller's thread or by batching
 * requests for background ScanThread workers. scanPackage and scanFile fetch a FileRecord from
 * ScanHistory and pass it to scanWithMetadata, which runs a ScanWorker directly in sync modes and
 * queues the request otherwise. Queued requests collect in pendingScans and start as one thread
 * per batch. waitAndCountMalware starts the last batch, polls activeThreads until it is empty,
 * then flushes the history and counts findings. scanPath walks a directory tree on its own,
 * handing each regular file to a FileVisitor.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Scans packages and files, queueing asynchronous scans onto worker threads.
 * 
 */
class ScanEngine {

	/**
	 * Only ASYNC_SCAN and APPINFO_SCAN are queued; every other mode scans on the calling thread
	 * and returns metadata.
	 */
	enum ScanMode {
		ASYNC_SCAN, 
		APPINFO_SCAN,
		SYNC_SCAN,
		SYNC_FSS,
		SYNC_IS,
		SYNC_ES;
	}

	/**
	 * Shared with ScanThread, which adds itself when built and removes itself when run ends; the
	 * list is also the lock that guards pendingScans.
	 */
	static final ArrayList<ScanThread> activeThreads = new ArrayList<ScanThread>();

	/**
	 * Requests waiting for a thread; null means no batch is open.
	 */
	private static ArrayList<ScanRequest> pendingScans = null;
	
	private static final FileFilter ACCEPT_ALL = new FileFilter() {
		public boolean accept(File pathname) {
			return true;
		}
	};
	
	/**
	 * Read once from the package manager and used only in log lines; it becomes X when the lookup
	 * fails.
	 */
	private static String cachedVersionName = null;
	
	/**
	 * @param scanMode
	 * @return true if scan type is only sync
	 */
	private static boolean isSyncScanType(ScanMode scanMode){	
		boolean result = true;

		// A null mode throws instead of defaulting to either path.
		if (scanMode == null) {
			Logging.e("Unsupported scan type!!!");
			throw new RuntimeException("Unsupported scan type!!!");
		} else if ( scanMode == ScanMode.ASYNC_SCAN || scanMode == ScanMode.APPINFO_SCAN ){
			result = false;	
		}	
				
		return result;
	}
	
	private static final void queueScan(Context context, ScanRequest scanRequest) {
		synchronized (activeThreads) {
			if (pendingScans == null) {
				pendingScans = new ArrayList<ScanRequest>();
			}
			else if (pendingScans.size() > 140) {
				startPendingScan(context);
				pendingScans = new ArrayList<ScanRequest>();
			}
			pendingScans.add(scanRequest);
		}
	}

	/**
	 * Start a new list of lookups.
	 * 
	 */
	public static final void reset() {
		synchronized (activeThreads) {
			pendingScans = null;
			activeThreads.clear();
		}
	}

	/**
	 * Starts the last lookup, then waits up to 15 minutes for all scans to
	 * finish.
	 */
	public static final int waitAndCountMalware(Context context) {
		// The final partial batch must be started here, since queueScan only starts full ones.
		startPendingScan(context);
				
		// 1800 polls of 500 ms give the 15 minute limit; an interrupt ends the wait early.
		int timeout = 1800;
		
		try {
			while (hasActiveThreads() && timeout > 0) {
				Thread.sleep(500);
				timeout--;
			}
		} catch (InterruptedException e) {
		}
		
		// reset drops any unstarted requests and the thread list, and flush writes changed history
		// entries to the cache file.
		reset();
		ScanHistory.flush(context);
		
		return MalwareFoundAppList.size(context) + MalwareFoundFileList.size(context);
	}

	private static final void startPendingScan(Context context) {
		synchronized (activeThreads) {
			if (pendingScans != null && pendingScans.size() > 0) {
				// The thread adds itself to activeThreads in its constructor, before start, so
				// hasActiveThreads sees it at once.
				new ScanThread(context, pendingScans).start();
			}
			pendingScans = null;
		}

	}

	private static boolean hasActiveThreads() {
		boolean result = false;

		synchronized (activeThreads) {
			result = (activeThreads.size() > 0 ? true : false);
		}

		return result;
	}

	protected static final DefinitionMetadata scanPackage(Context context, ScanMode scanMode, String packageName, ScanListener listener) {
		DefinitionMetadata result = null;
		
		try {
			
			PackageManager pm = context.getPackageManager();

			// sourceDir is the installed package's file path, which is also its history key.
			ApplicationInfo info = pm.getPackageInfo(packageName, 0).applicationInfo;
			
			String sourceDir = null;
			
			if (info == null) {
				Logging.w("ApplicationInfo is null for " + packageName + " in scanPackage");
			} else {
				sourceDir = info.sourceDir;
			}
			
			if (sourceDir != null && sourceDir.length() > 0) {
				FileRecord fileRecord = ScanHistory.getEntry(context, sourceDir);
				if (fileRecord != null) {
					// Installed packages are always scanned with forceScan true; a null record,
					// which getEntry gives on an open timeout, skips the scan.
					result = scanWithMetadata(context, scanMode, fileRecord, packageName, true, listener);
				}
			}
		} catch (PackageManager.NameNotFoundException ne) {
			Logging.w("NameNotFoundException trying to get package path for " + packageName + " in scanPackage");
		}
		
		// Null when the package is unknown, has no path, the open timed out or the mode is queued.
		return result;
	}

	private static final DefinitionMetadata scanWithMetadata(Context context, ScanMode scanMode, FileRecord fileRecord, String packageName, boolean forceScan,
			ScanListener listener) { 	
		Logging.v("Scanning app: [" + getAppVersionName(context) + ':' + Definitions.getDefsVersion(context) + "] " + packageName );

		DefinitionMetadata result = null;
		ScanRequest scanRequest = new ScanRequest(fileRecord, packageName, forceScan, listener);
		// Sync modes return the worker's metadata; queued modes return null.
		if ( isSyncScanType(scanMode) == true ){
			result = new ScanWorker(scanRequest, scanMode).scan(context);
		} else{
			queueScan(context, scanRequest);
		}
		
		return result;
	}

	private static String getAppVersionName(Context context) {
		if( cachedVersionName == null ){

		  try 
		  {
		    cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		  } catch (Exception e) {
			 cachedVersionName = "X";
		  }
		}

		return cachedVersionName;
	}

	protected static final DefinitionMetadata scanFile(Context context, ScanMode scanMode,  String filePath, ScanListener listener) {
		DefinitionMetadata result = null;
		Logging.v("Scanning file: [" + getAppVersionName(context) + ':' + Definitions.getDefsVersion(context) + "] " + filePath );

		// Non-archives are never scanned: the listener gets a clean result through both callbacks
		// and null is returned.
		if (isArchive(context, filePath)) {
			FileRecord fileRecord = ScanHistory.getEntry(context, filePath);
			if (fileRecord != null) {
				PackageManager pm = context.getPackageManager();
				// Archive files take their package name from parsing the file itself and use
				// forceScan false.
				String packageName = pm.getPackageArchiveInfo(filePath, 0).packageName;
				result = scanWithMetadata(context, scanMode, fileRecord, packageName, false, listener);
			}
		} else {
			try {
				if ( listener != null ){
					listener.onFileResult(false, null, filePath);
				}
			} catch (Exception e) { 
				
			}
			
			// Each callback has its own try, so a listener that throws in the first still gets the
			// second.
			try {
				if ( listener != null ){
					listener.onFileResultWithMetadata(false, null, filePath, null);
				}
			} catch (Exception e) {

			}
		
		}
		
		return result;
	}

	private static final boolean isZipFile(String filePath) {
		boolean returnValue = false;
		InputStream is = null;
		try {
			is = ScanHistory.openStream(filePath);
			byte[] buffer = new byte[2];
			int bytesRead = is.read(buffer, 0, 2);
			// PK is the start of a ZIP local header; fewer than two bytes, or any failure to open
			// or read, leaves false.
			if (bytesRead == 2 && buffer[0] == 'P' && buffer[1] == 'K') {
				returnValue = true;
			}
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		} catch (Exception e) {
			// Timed out or no stream could be opened
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// Do nothing
			}
		}
		return returnValue;
	}

	protected static final boolean isArchive (Context context, String filePath) {
		boolean returnValue = false;
		try {			
			if (isZipFile(filePath) == true) {				
				// A ZIP counts as an archive here only if the package manager can parse it as a
				// package.
				if ( context.getPackageManager().getPackageArchiveInfo(filePath, 0) != null ) {
					returnValue = true;
				}				
			}	
		} catch ( Exception e ) { 
			
		}	
		
		return returnValue;
	}

	protected static void scanPath(Context context, String path, FileVisitor fileVisitor, ScanStopper scanStopper) {

		// Skip excluded paths.
		if (path != null && !FileHelper.isExcludedPath(path)) {
			// The walk starts at level 1 and is skipped entirely for excluded paths.
			scanRecursive(context, path, 1, fileVisitor, scanStopper);
		}
	}

	private static boolean isStopped(ScanStopper stopper){
		if( stopper == null ){
			return false;
		} else{
			return stopper.isStopRequested();
		}		
	}
	
	private static void scanRecursive(Context context, String path, int level, FileVisitor fileVisitor, ScanStopper scanStopper) {
		try {	
			if (isStopped(scanStopper) == false){
				// Directories past 99 levels are not entered, which also bounds loops through
				// linked directories, since isDirectory follows links.
				if (level <= 99) {
					
					if (fileVisitor != null) {
						
						File current = new File(path);
						
						try {
							// An excluded directory is pruned with everything beneath it; a
							// failing check skips the directory as well.
							if (FileHelper.isExcludedDirectory(current)) {
								return;
							}
						}
						catch(IOException e) {
							Logging.e("Exception scanning " + path, e);
							return;
						}
						
						File[] files = null;
						
						try {
							// listFiles gives null for unreadable paths and for non-directories;
							// that case is logged below.
							files = current.listFiles(ACCEPT_ALL);
						}
						catch(SecurityException se) {
							Logging.d("No rights to scan " + path);
							return;
						}
						catch(OutOfMemoryError oom) {
							return;
						}
						
						if (files != null) {
							// The stopper is checked before each entry, so a stop request ends the
							// walk after the current item.
							for (int i=0; i < files.length && !isStopped(scanStopper); i++) {
								
								if (files[i].isDirectory()) {
									scanRecursive(context, files[i].getPath(), level + 1, fileVisitor, scanStopper);
								} 
								else if (files[i].isFile()) {
									fileVisitor.onFile(files[i]);
								}
								
							}
						}
						else {
							Logging.d("No rights to scan " + path);
						}
					}
				}
			}
		} 
		catch (StackOverflowError soe) {
			// Deep recursion becomes a RuntimeException at the deepest frame; outer frames catch
			// only StackOverflowError, so it leaves scanPath.
			String reason = "StackOverflowError exception while scanning: " + path;
			Logging.e(reason);
			throw new RuntimeException(reason);
		}
	}
	
}
