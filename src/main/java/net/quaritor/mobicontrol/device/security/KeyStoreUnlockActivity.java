/*
 * Shows the system credential-unlock screen once, then inspects the keystore when that screen
 * returns. If the keystore is usable it sends CREDENTIAL_PASSWORD_SET_ACTION and finishes.
 * Otherwise it hands off to a PasswordFinishChecker thread, which waits for the user to leave the
 * lock-settings screens. Its fields are injected in onCreate, which must run before onResume reads
 * them.
 */
package net.quaritor.mobicontrol.device.security;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class KeyStoreUnlockActivity extends Activity {
	/**
	 * Request code that onActivityResult checks before handling a result.
	 */
	private static final int REQUEST_UNLOCK = 1;

	/**
	 * Set before launching, so the onResume that follows the return from the system screen does
	 * not launch it again. It is not saved in instance state, so a recreated activity starts from
	 * false.
	 */
	private boolean unlockRequested;

	@Inject
	LogDispatcher logger;

	@Inject
	private MessageBus messageBus;

	@Inject
	KeyStoreLockManager keyStoreLockManager;

	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The injected fields stay null until this line runs.
		BaseApplication.getInjector().injectMembers( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The activity finishes whenever the keystore is already usable, including on a resume
		// after the user unlocked elsewhere.
		if( keyStoreLockManager.isUsable() )
		{
			// only finish if we already have a password
			logger.debug( "[KeyStoreUnlockActivity] keystore already unlocked!" );
			finish();
		}
		else if( !unlockRequested )
		{
			try
			{
				// Platforms below HONEYCOMB use the older action name.
				String action = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? "android.credentials.UNLOCK" : "com.android.credentials.UNLOCK";
				Intent iCredUnlock = new Intent( action );
				iCredUnlock.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				unlockRequested = true;
				// If no activity handles the intent, the flag stays set and the activity finishes.
				startActivityForResult( iCredUnlock, REQUEST_UNLOCK );
			}
			catch( ActivityNotFoundException ex )
			{
				logger.errorWithCause( "[KeyStoreUnlockActivity] Failed, err=%s", ex );
				this.finish();
			}
		}
	}

	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if( requestCode == REQUEST_UNLOCK )
		{
			logger.warningf( "[KeyStoreUnlockActivity][onActivityResult] keystore state=%s", keyStoreLockManager.getState() );
			if( keyStoreLockManager.isUsable() )
			{
				onActivityResultCollected( true );
			}
			else
			{
				logger.debug( "[KeyStoreUnlockActivity] Started password action completed thread .." );
				// The system screen may return before a password is set, so a background thread
				// keeps polling until the keystore is usable or the lock-settings screens are
				// gone.
				new Thread( new PasswordFinishChecker( this )).start();
			}
		}
	}

	/**
	 * Also called from the PasswordFinishChecker thread. It broadcasts only on success and
	 * finishes in both cases.
	 */
	final void onActivityResultCollected( final boolean result )
	{
		if( result )
		{
			messageBus.sendMessage( KeyStoreLockManager.CREDENTIAL_PASSWORD_SET_ACTION );
		}
		finish();
	}
}
