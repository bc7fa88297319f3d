/*
 * Background worker that restores a list of quarantined items in order and then tells the delegate
 * how many failed. Files go back to their original path, are added to the ignore list and are
 * removed from quarantine. Apps are extracted to a randomly named folder under Downloads, added to
 * the ignore list if they are not on it already, and handed to the delegate to install.
 * Preferences record the pending restore meanwhile, and the quarantine entry is deleted only once
 * the package shows as installed. A partial wake lock covers the whole run, and
 * owner.restoreThread is cleared last.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

class RestoreThread extends Thread {

	private Object lock = new Object();
	private QuarantineSingleton owner;
	private Context context;
	private RestoreDelegate delegate;
	private List<QuarantineItem> items;

	RestoreThread(QuarantineSingleton singleton, Context context, RestoreDelegate delegate, List<QuarantineItem> items)
	{
		owner = singleton;
		this.delegate = delegate;
		this.context = context;
		this.items = items;
	}

	public void run()
	{
		// acquire a WakeLock to ensure uninterrupted execution
		PowerManager wakeMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = wakeMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebrootSecurity");
		wakeLock.acquire();
		
		int failures = 0;
		
		try {
			synchronized(lock) { if(delegate != null) delegate.restoreStart(); }
			Logging.d("Restore process initiated");
		
			for(int i = 0; i < items.size(); ++i)
			{
				QuarantineItem item = items.get(i);
				
				// Any type other than InstalledApp is handled as a file.
				if(item.getMalwareFoundType() == MalwareFoundType.InstalledApp)
				{
					reportProgress(MalwareFoundType.InstalledApp, item.getPackageDisplayName(), i);
					try
					{
						// An app that ends up not installed counts as a failure, as does any
						// exception.
						if(!restoreApp(item)) failures++;
					}
					catch (Exception ex)
					{
						failures++;
					}
				}
				else
				{
					reportProgress(MalwareFoundType.File, item.getOriginalFilePath(), i);
					try
					{
						restoreFile(item);
					}
					catch (Exception ex)
					{
						failures++;
					}
				}
			}
			
			Logging.d("Restore process finished");
		}
		finally
		{
			try
			{
				synchronized(lock)
				{
					if(delegate != null) delegate.restoreComplete(failures);
					// Dropping the delegate means getDelegate returns null once the run is over.
					delegate = null;
				}
			}
			finally
			{
				// Cleared only after restoreComplete has run, so startRestore called from inside
				// that callback still returns false.
				owner.restoreThread = null;
				if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			}
		}
	}
	
	final RestoreDelegate getDelegate()
	{
		synchronized(lock) { return delegate; }
	}
	
	void setDelegate(RestoreDelegate delegate)
	{
		synchronized(lock) { this.delegate = delegate; }
	}

	/**
	 * Returns the bare file name with a leading separator, ready to append to a folder: both
	 * "/a/b/app.apk" and "app.apk" give "/app.apk".
	 */
	private static String getFileNameSuffix(QuarantineItem item)
	{
		String filePath = item.getOriginalFilePath();
		if(filePath.indexOf(File.separator) >= 0)
		{
			filePath = filePath.substring(filePath.lastIndexOf(File.separator));
		}
		else
		{
			filePath = File.separator + filePath;
		}
		
		return filePath;
	}
	
	private boolean restoreApp(QuarantineItem item) throws IOException
	{
		// the quarantined package is restored into this temporary location
		String restoreTempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "q" + (new Random()).nextInt(Integer.MAX_VALUE); 
		// The temporary path is the random folder plus the original file name, e.g.
		// ".../Download/q12345/app.apk".
		String restoreFilePath = restoreTempDir + getFileNameSuffix(item);
		item.restoreFile(restoreFilePath);
		
		boolean added = false;
		// added records whether this call inserted the ignore entry, so a failed install removes
		// only an entry it created itself.
		if(MalwareIgnoreList.indexOfApp(context, item.getPackageName()) == -1)
		{
			added = true;
			MalwareIgnoreList.add(context, item);
		}
		 
		if(delegate == null)
		{
			Logging.w("Called restoreApp with delegate set to NULL");
		}
		else
		{
			// A package that is already installed skips the installer but still goes through the
			// install check below.
			if(!Scanner.packageInstalled(context, item.getPackageName()))
			{
				// remember the pending restore
				AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_PACKAGE_NAME", item.getPackageName());
				AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_FILEPATH", item.getQuarantineFilePath());
				AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_TEMPNAME", restoreFilePath);
				
				delegate.installApp(restoreFilePath, item);
			}
			// Short pause before the package state is checked; the outcome of installApp is not
			// otherwise used.
			try { Thread.sleep(500); } catch(Exception ex) {}
		}
		
		// cleanup intermediate files
		boolean installed = Scanner.packageInstalled(context, item.getPackageName());
		// The temporary file and folder are removed whether or not the install worked; the file
		// goes first because a folder is only deleted once it is empty.
		new File(restoreFilePath).delete();
		new File(restoreTempDir).delete();
		
		if(installed) 
		{
			// clear this flag
			AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_PACKAGE_NAME", "");
			AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_FILEPATH", "");
			AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_TEMPNAME", "");

			// delete quarantine data
			owner.deleteItem(item);
		}
		else
		{
			Logging.d("Package was not installed");
			
			// clear this flag
			AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_PACKAGE_NAME", "");
			AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_FILEPATH", "");
			
			// remove from ignore list
			if(added) MalwareIgnoreList.removeApp(context, item.getPackageName());
		}
		
		return installed;
	}
	
	private void restoreFile(QuarantineItem item) throws IOException
	{
		item.restoreFile(item.getOriginalFilePath());
		// Every restored file is added to the ignore list, with no check for an existing entry.
		MalwareIgnoreList.add(context, item);

		// delete quarantine data
		owner.deleteItem(item);
	}
	
	private void reportProgress(MalwareFoundType type, String name, int complete)
	{
		double ratio = 1.0 * complete / items.size();
		int percentDone = (int)Math.round(ratio * 100);

		synchronized(lock)
		{
			// Sent before each item is handled, so with four items the values are 0, 25, 50 and
			// 75.
			if(delegate != null) delegate.restoreProgressUpdate(type, name, percentDone);
		}
	}
}
