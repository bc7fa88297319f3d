/*
 * Keeps the in-memory list of quarantined items, loaded from the ".wqf" files in one folder, and
 * owns at most one quarantine thread and at most one restore thread. Every access to the list goes
 * through the private lock, so the background threads can add and remove items while callers read
 * the list. A non-null thread field means that operation is running; the thread clears the field
 * itself when it finishes, which lets the next one start. The first Context given to a start call
 * is kept as the application context for later reloads, so the load done in the constructor runs
 * with a null context.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class QuarantineSingleton 
{
	/**
	 * Guarded by lock; QuarantineThread adds to it through addItem and RestoreThread removes from
	 * it through deleteItem.
	 */
	private final ArrayList<QuarantineItem> items = new ArrayList<QuarantineItem>();
	private final Object lock = new Object();
	private Context context;
	String quarantinePath;

	QuarantineThread quarantineThread;
	RestoreThread restoreThread;
	
	protected QuarantineSingleton(String path)
	{
		quarantineThread = null;
		restoreThread = null;
		context = null;

		Logging.d("Creating a QuarantineSingleton for: " + path);
		
		quarantinePath = path;
		loadQuarantine();
	}

	protected int size() 
	{
		int size = 0;
		synchronized(lock)
		{
			size = items.size();
		}

		return size;
	}

	private void clearItems() 
	{
		synchronized(lock)
		{
			items.clear();
		}
	}
	
	final void addItem(QuarantineItem item)
	{
		synchronized(lock)
		{
			items.add(item);
		}
	}
	
	private void removeItem(QuarantineItem item)
	{
		synchronized(lock)
		{
			items.remove(item);
		}
	}
	
	private void initContext(Context context)
	{
		try
		{
			// Only the first context is kept. A null argument throws inside the try and is
			// swallowed, leaving the field unchanged.
			if(this.context == null) this.context = context.getApplicationContext();
		}
		catch (Exception e) { }
	}
	
	protected void loadQuarantine() 
	{
		Logging.d("Loading quarantine");
		// The list is emptied before the scan, so a folder that cannot be listed leaves the
		// quarantine empty rather than stale.
		clearItems();

		try
		{
			File folder = new File(quarantinePath);
			// listFiles returns null when the folder is missing or is not a directory, which gives
			// zero entries.
			File[] fileList = folder.listFiles();
			if(fileList != null)
			{
				for(File file : fileList)
				{
					if(file.isFile() && file.getName().endsWith(".wqf"))
					{
						QuarantineItem qi = new QuarantineItem(context, quarantinePath, file.getAbsolutePath());
						// Files whose metadata could not be loaded are skipped and never appear in
						// the list.
						if(qi.getMetadataLoaded()) addItem(qi);
					}
				}
			}
			
			Logging.d(String.format("Quarantine loaded, %d entries found", size()));
		}
		catch (SecurityException se)
		{
		}
	}
	
	protected QuarantineItem getItem(int index) 
	{
		synchronized(lock)
		{
			// An index outside 0..size()-1 throws IndexOutOfBoundsException.
			return items.get(index);
		}
	}
	
	protected QuarantineItem findItem(String quarantineFilePath)
	{
		synchronized(lock)
		{
			for(int i = 0; i < items.size(); ++i)
			{
				// Matching ignores case, so "/A/x.wqf" finds an item stored as "/a/x.wqf"; the
				// first match wins.
				if(items.get(i).getQuarantineFilePath().compareToIgnoreCase(quarantineFilePath) == 0) return items.get(i);
			}
		}
		
		return null;
	}
	
	protected boolean deleteItem(QuarantineItem item)
	{
		boolean deleted = false;
		// The item stays listed when item.delete reports failure, and the caller gets false.
		if(item.delete())
		{
			removeItem(item);
			deleted = true;
		}
		
		return deleted;
	}
	
	protected boolean clearAll()
	{
		synchronized(lock)
		{
			for(int i = 0; i < items.size(); ++i)
			{
				// Delete results are ignored and every entry leaves the list anyway, so the method
				// always returns true.
				items.get(i).delete();
			}
			
			items.clear();
			return items.size() == 0;
		}
	}
	
	// quarantine ops ////////////////////////////////////////////////////////
	
	protected boolean startQuarantine(Context context, QuarantineDelegate delegate, List<MalwareFoundItem> items)
	{
		boolean start = false;
		
		initContext(context);
		
		// A running quarantine makes this return false with nothing changed; the thread resets the
		// field when it exits.
		if(quarantineThread == null) 
		{
			// The thread gets the caller's context as passed, not the stored application context.
			quarantineThread = new QuarantineThread(this, context, delegate, items);
			quarantineThread.start();
			start = true;
		}
		
		return start;
	}
	
	protected boolean quarantineInProgress()
	{
		return quarantineThread != null;
	}
	
	protected QuarantineDelegate getQuarantineDelegate()
	{
		return quarantineInProgress() ? quarantineThread.getDelegate() : null;
	}
	
	protected void setQuarantineDelegate(QuarantineDelegate delegate)
	{
		if(quarantineInProgress()) quarantineThread.setDelegate(delegate);
	}
	
	// restore ops ///////////////////////////////////////////////////////////
	
	protected boolean startRestore(Context context, RestoreDelegate delegate, List<QuarantineItem> items)
	{
		boolean start = false;

		initContext(context);
		
		if(restoreThread == null) 
		{
			restoreThread = new RestoreThread(this, context, delegate, items);
			restoreThread.start();
			start = true;
		}
		
		return start;
	}
	
	protected boolean restoreInProgress()
	{
		return restoreThread != null;
	}
	
	protected RestoreDelegate getRestoreDelegate()
	{
		return restoreInProgress() ? restoreThread.getDelegate() : null;
	}
	
	protected void setRestoreDelegate(RestoreDelegate delegate)
	{
		if(restoreInProgress()) restoreThread.setDelegate(delegate);
	}
	
}
