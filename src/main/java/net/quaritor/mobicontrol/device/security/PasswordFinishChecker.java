/*
 * Polls, on a background thread, whether the password flow started by KeyStoreUnlockActivity has
 * ended. Every 3 seconds it checks keystore usability and whether the top running task is still a
 * Settings lock screen. It reports the outcome back to the activity, which broadcasts on success
 * and finishes.
 */
package net.quaritor.mobicontrol.device.security;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.Locale;

class PasswordFinishChecker implements Runnable
{

	/**
	 * Supplies the injected logger and lock manager, and receives the final result.
	 */
	final KeyStoreUnlockActivity activity;

	PasswordFinishChecker( final KeyStoreUnlockActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.logger.debug( "[KeyStoreUnlockActivity$PasswordFinishChecker] - begin" );

		boolean result = false;
		boolean done = false;
		List<RunningTaskInfo> tasks;
		do
		{
			// The first check happens only after 3 seconds; example: the user finishes after 7
			// seconds → checks at about 3, 6 and 9 seconds end the loop at 9.
			sleep( 3000);
			activity.logger.debug( "[KeyStoreUnlockActivity] Checking for password action completion .." );
			// getRunningTasks(1) returns at most the top task.
			tasks = ((ActivityManager) activity.getSystemService( Context.ACTIVITY_SERVICE )).getRunningTasks( 1 );
			result = activity.keyStoreLockManager.isUsable();
			// The loop ends on success or once the user has left the lock screens, for example by
			// cancelling.
			done = result  || ! isOnLockScreenSettings( tasks );
		}
		while( !done  );

		activity.logger.warning( "[KeyStoreUnlockActivity] Either password set or dialog cancelled!" );
		// Runs on this background thread, not the UI thread.
		activity.onActivityResultCollected( result );
		activity.logger.debug( "[KeyStoreUnlockActivity$PasswordFinishChecker] - end" );
	}

	/**
	 * detect if we are still on the lock dialog.
	 *
	 * @param tasks The task information.
	 * @return TRUE if the task information still indicates that the
	 * 		   lock settings dialogs are on top
	 */
	private boolean isOnLockScreenSettings( final List<RunningTaskInfo> tasks )
	{
		boolean isLockScreen = false;
		// A null task list counts as not on the lock screen, which ends polling.
		final ComponentName comp = tasks != null ? tasks.get( 0 ).topActivity : null;
		if( comp != null )
		{
			// Lowercasing with a fixed locale keeps the substring match independent of the
			// device's default locale.
			final String comp_cls = comp.getClassName().toLowerCase( Locale.ENGLISH );
			// Only Settings activities whose class name contains "chooselock" or "confirmlock"
			// count as lock screens.
			if( "com.android.settings".equals(comp.getPackageName()))
			{
				isLockScreen = comp_cls.contains( "chooselock" )
						|| comp_cls.contains( "confirmlock" );
			}
		}

		return isLockScreen;
	}

	private void sleep( final long desiredSleepTimeMs )
	{
		try
		{
			Thread.sleep( desiredSleepTimeMs );
		}
		catch( InterruptedException ignored )
		{
		}
	}
}
