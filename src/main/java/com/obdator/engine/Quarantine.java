/*
 * Static front for a lazily created QuarantineSingleton, which holds the quarantined items kept in
 * the folder at quarantinePath. Most calls go through getSingleton, which builds the singleton on
 * first use and so scans the folder at once. The in-progress checks answer false while no
 * singleton exists, without creating one. The delegate getters and setters act only while the
 * matching background thread is running. setQuarantinePath throws the singleton away, so the next
 * call rebuilds it for the new folder.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;

import java.util.List;

public class Quarantine {

	/**
	 * Values of QuarantineItem.getSourceType.
	 */
	public static final int SOURCE_TYPE_APPLICATION = 1;
	public static final int SOURCE_TYPE_FILE = 2;
	
	private static QuarantineSingleton instance = null;
	private static String quarantinePath = Environment.getExternalStorageDirectory().getPath() + "/webroot/quarantine/";

	private Quarantine() {
	}

	public static boolean quarantineInProgress() 
	{
		// Checking the field first keeps this query from creating the singleton and scanning the
		// folder just to answer false.
		if(instance == null) return false;
		return getSingleton().quarantineInProgress();
	}
	
	public static QuarantineDelegate getQuarantineDelegate()
	{
		QuarantineDelegate qd = null;
		// Yields null whenever no quarantine thread is running, including before any singleton
		// exists.
		if(quarantineInProgress()) qd = getSingleton().getQuarantineDelegate();
		return qd;
	}
	
	public static void setQuarantineDelegate(QuarantineDelegate delegate)
	{
		if(quarantineInProgress()) getSingleton().setQuarantineDelegate(delegate);
	}
	
	public static boolean startQuarantine(Context context, QuarantineDelegate delegate, List<MalwareFoundItem> items)
	{
		// Returns false and starts nothing if a quarantine thread is already running, so at most
		// one runs at a time.
		return getSingleton().startQuarantine(context, delegate, items);
	}

	public static boolean restoreInProgress() 
	{
		if(instance == null) return false;
		return getSingleton().restoreInProgress();
	}

	public static RestoreDelegate getRestoreDelegate()
	{
		RestoreDelegate rd = null;
		if(restoreInProgress()) rd = getSingleton().getRestoreDelegate();
		return rd;
	}
	
	public static void setRestoreDelegate(RestoreDelegate delegate)
	{
		if(restoreInProgress()) getSingleton().setRestoreDelegate(delegate);
	}
	
	public static boolean startRestore(Context context, RestoreDelegate delegate, List<QuarantineItem> items)
	{
		return getSingleton().startRestore(context, delegate, items);
	}

	public static int size() 
	{
		return getSingleton().size();
	}

	public static QuarantineItem get(int index) 
	{
		return getSingleton().getItem(index);
	}

	public static QuarantineItem get(String quarantineFilePath) 
	{
		return getSingleton().findItem(quarantineFilePath);
	}

	public static void setQuarantinePath(String path) 
	{
		// The next access builds a fresh singleton, which reloads from the new folder; a thread
		// started earlier still holds the old singleton as its owner.
		instance = null;
		// The stored path always ends in "/", e.g. "/sdcard/q" becomes "/sdcard/q/".
		if(path.endsWith("/")) quarantinePath = path;
		else quarantinePath = path + "/";
	}

	public static String getQuarantinePath() 
	{
		return quarantinePath;
	}


	public static synchronized boolean delete(QuarantineItem item) 
	{
		return getSingleton().deleteItem(item);
	}

	public synchronized static boolean clear() 
	{
		return getSingleton().clearAll();
	}

	public synchronized static void refresh() 
	{
		getSingleton().loadQuarantine();
	}
	
	// private methods ///////////////////////////////////////////////////////

	private static QuarantineSingleton getSingleton()
	{
		// The constructor loads the quarantine folder at once, so the first call of any kind pays
		// for that scan.
		if(instance == null) instance = new QuarantineSingleton(quarantinePath);
		return instance;
	}
}
