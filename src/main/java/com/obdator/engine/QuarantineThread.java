/*
 * Background worker that handles a list of found malware items one at a time, in list order. When
 * the OPTION_QRESTORE init option is set, each app or file is first kept as a QuarantineItem and
 * then removed. Otherwise it is uninstalled or deleted outright. Each item handled this way is
 * dropped from the found-app or found-file list, and both lists stay in update mode for the whole
 * run. The delegate receives a start call, per-item progress, failure prompts and a final
 * completion call with the failure count. A partial wake lock is held from start to end, and the
 * owner's quarantineThread field is cleared before the completion call.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

class QuarantineThread extends Thread {

	/**
	 * Guards delegate, so setDelegate can swap or clear the listener while the run is reporting to
	 * it.
	 */
	private Object lock = new Object();
	private QuarantineSingleton owner;
	private Context context;
	private QuarantineDelegate delegate;
	private List<MalwareFoundItem> items;

	QuarantineThread(QuarantineSingleton singleton, Context context, QuarantineDelegate delegate, List<MalwareFoundItem> items)
	{
		owner = singleton;
		this.delegate = delegate;
		this.context = context;
		this.items = items;
	}

	@SuppressWarnings("null")
	public void run()
	{
		// acquire a WakeLock to ensure uninterrupted execution
		PowerManager wakeMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = wakeMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebrootSecurity");
		// No timeout is given, so the lock stays held until the innermost finally block releases
		// it.
		wakeLock.acquire();
		
		boolean repairOK;
		int failures = 0;
		
		try {
			// put the lists into update mode
			MalwareFoundFileList.beginUpdate(context);
			MalwareFoundAppList.beginUpdate(context);
		
			synchronized(lock) { if(delegate != null) delegate.quarantineStart(); }
			Logging.d("Quarantine process initiated");
			
			for(int i = 0; i < items.size(); ++i)
			{
				MalwareFoundItem item = items.get(i);

				if(item instanceof MalwareFoundItemApp)
				{
					MalwareFoundItemApp app = (MalwareFoundItemApp)item;
					reportProgress(MalwareFoundType.InstalledApp, app.getDisplayName(), i);
					// repairOK is true when OPTION_QRESTORE is not set; then the app is
					// uninstalled through the delegate without keeping a quarantine copy.
					repairOK = !EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_QRESTORE);
					if(!repairOK)
					{
						try
						{
							// The package leaves the found list only when quarantineApp confirms
							// it is no longer installed.
							if(quarantineApp(app)) MalwareFoundAppList.removePackage(context, app.getPackageName());
						} 
						catch (Exception ex)
						{
							// Only I/O failures go to the delegate, and they are not counted. If
							// quarantineFailure returns true, a plain uninstall is tried instead.
							// Other exceptions count as failures.
							if(IOException.class.isInstance(ex))
							{
								if(delegate != null)
								{
									if(delegate.quarantineFailure(item, ex))
									{
										try { if(delegate.uninstallApp(app, null)) MalwareFoundAppList.removePackage(context, app.getPackageName()); } catch(Exception e) {}
									}
								}
							}
							else
							{
								failures++;
							}
						}
					}
					else
					{
						try
						{
							if(delegate != null)
							{
								// With no delegate the app is neither uninstalled nor counted as a
								// failure, and it stays in the found list.
								if(delegate.uninstallApp(app, null)) MalwareFoundAppList.removePackage(context, app.getPackageName());
							}
						} 
						catch (Exception ex)
						{
							failures++;
						}
					}
				}
				else if(item instanceof MalwareFoundItemFile)
				{
					MalwareFoundItemFile file = (MalwareFoundItemFile)item;
					reportProgress(MalwareFoundType.File, file.getFilePath(), i);
					repairOK = !EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_QRESTORE);
					if(!repairOK)
					{
						try
						{
							QuarantineItem qItem = quarantine(file);
							if(qItem != null)
							{
								MalwareFoundFileList.removeFile(context, file.getFilePath());
								// postQuarantine runs only after the file has left the found list.
								qItem.postQuarantine();
							}
						} 
						catch (FileNotFoundException ex)
						{
							// the file is already gone, so just drop it from the found list
							MalwareFoundFileList.removeFile(context, file.getFilePath());
						}
						catch (Exception ex)
						{
							if(IOException.class.isInstance(ex))
							{
								if(delegate != null)
								{
									if(delegate.quarantineFailure(item, ex))
									{
										// The delegate has agreed to delete the original with no
										// quarantine copy; the entry leaves the found list either
										// way.
										File removed = new File(file.getFilePath());
										if(removed.exists()) removed.delete();
										MalwareFoundFileList.removeFile(context, file.getFilePath());
									}
								}
							}
							else
							{
								failures++;
							}
						}
					}
					else
					{
						// Without OPTION_QRESTORE the file is deleted directly, and the entry
						// leaves the found list whatever delete returns.
						File removed = new File(file.getFilePath());
						if(removed.exists()) removed.delete();
						MalwareFoundFileList.removeFile(context, file.getFilePath());
					}
				}
			}
			
			Logging.d("Quarantine process finished");
		}
		finally
		{
			try
			{
				// leave update mode on both lists
				MalwareFoundFileList.endUpdate(context);
				MalwareFoundAppList.endUpdate(context);
			}
			finally
			{
				try
				{
					// Cleared before quarantineComplete, so quarantineInProgress already reports
					// false inside that callback, and startQuarantine called from it can begin a
					// new run.
					owner.quarantineThread = null;

					synchronized(lock)
					{
						if(delegate != null) delegate.quarantineComplete(failures);
						// Dropping the delegate means getDelegate returns null once the run is
						// over.
						delegate = null;
					}
				}
				finally
				{
					if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
				}
			}
		}
	}
	
	final QuarantineDelegate getDelegate()
	{
		synchronized(lock) { return delegate; }
	}
	
	void setDelegate(QuarantineDelegate delegate)
	{
		synchronized(lock) { this.delegate = delegate; }
	}
	
	private QuarantineItem quarantine(MalwareFoundItem item) throws JSONException, IOException
	{
		// Any exception from the QuarantineItem constructor propagates before anything is listed;
		// on success the item joins the owner's list at once, so the result is never null.
		QuarantineItem result = new QuarantineItem(context, owner.quarantinePath, item);
		owner.addItem(result);
		return result;
	}
	
	private boolean quarantineApp(final MalwareFoundItemApp item) throws JSONException, IOException
	{
		boolean removed = false;

		if(delegate == null)
		{
			Logging.w("Called quarantineApp with delegate set to NULL");
		}
		else
		{
			QuarantineItem qtItem = quarantine(item);
			if(qtItem != null)
			{
				// The uninstall result is ignored. After a one-second pause, the package check
				// alone decides whether the app was removed.
				delegate.uninstallApp(item, qtItem);
				try { Thread.sleep(1000); } catch(Exception ex) {}
				
				removed = !Scanner.packageInstalled(context, item.getPackageName());
				// When the package is still installed, the quarantine copy is deleted again and
				// false is returned.
				if(removed) qtItem.postQuarantine();
				else qtItem.delete();
			}
		}
		
		return removed;
	}
	
	private void reportProgress(MalwareFoundType type, String name, int complete)
	{
		// Progress is reported before each item is processed, so item i of n shows i/n: with four
		// items the third (i=2) reports 50%, and 100% is never sent from here.
		double ratio = 1.0 * complete / items.size();
		int percentDone = (int)Math.round(ratio * 100);

		synchronized(lock)
		{
			if(delegate != null) delegate.quarantineProgressUpdate(type, name, percentDone);
		}
	}
}
