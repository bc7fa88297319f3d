/*
 * Decides how the credential keystore gets unlocked and shares that logic across device-specific
 * subclasses, which supply unlockWithPassword and may replace reset. Every state query goes
 * through the injected KeyStoreStatusManager. unlock deletes pending unlock actions when the
 * keystore is already usable. Otherwise, below API 14, it first tries the padded serial as the
 * password. If that is skipped or fails, it either starts KeyStoreUnlockActivity or queues a
 * PendingCredentialUnlockAction. When CREDENTIAL_PASSWORD_SET_ACTION arrives on the message bus,
 * onKeyStoreExplicitlyUnlocked clears those pending actions; this class posts that message after a
 * silent unlock, and the unlock activity sends it after a dialog unlock.
 */
package net.quaritor.mobicontrol.device.security;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.Properties;

import net.quaritor.mobicontrol.device.IntParamQualifier;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public abstract class AbstractKeyStoreLockManager implements KeyStoreLockManager
{
	/**
	 * Serials shorter than this are padded by getPaddedSerial; serials of this length or more are
	 * returned unchanged.
	 */
	private static final int MIN_SERIAL_LENGTH = 8;
	private static final String DEFAULT_SERIAL = "abcd123456";
	/**
	 * Below this API level unlock tries a silent password first; at or above it resetKeyStore can
	 * launch the system reset screen.
	 */
	private static final int KEYSTORE_API_LEVEL = 14;
	private final PendingActionManager pendingActionManager;
	private final LogDispatcher logger;
	private final Context context;
	/**
	 * Injected platform level, compared only against KEYSTORE_API_LEVEL.
	 */
	private final int apiLevel;
	private final MessageBus messageBus;
	private final KeyStoreStatusManager statusManager;

	@Inject
	public AbstractKeyStoreLockManager( @NotNull final Context context,
								 @IntParamQualifier final int apiLevel,
								 @NotNull final PendingActionManager pendingActionManager,
								 @NotNull final KeyStoreStatusManager statusManager,
								 @NotNull final MessageBus messageBus,
								 @NotNull final LogDispatcher logger )
	{
		this.pendingActionManager = pendingActionManager;
		this.context = context;
		this.logger = logger;
		this.messageBus = messageBus;
		this.apiLevel = apiLevel;
		this.statusManager = statusManager;
		logger.warningf( "[%s] Created[2] keyStoreStatusManager {%s}", getClass().getSimpleName(), statusManager );
	}

	/**
	 * Uses the concrete subclass name, so log lines show which variant handled the call.
	 */
	protected String getTag()
	{
		return this.getClass().getSimpleName();
	}

	public Context getContext()
	{
		return context;
	}

	public LogDispatcher getLogger()
	{
		return logger;
	}


	@Override
	public boolean isUsable()
	{
		// Nothing is cached: each call asks the status manager again, so the answer tracks the
		// current system state.
		return getState() == KeyStoreState.USABLE;
	}

	@Override
	public String getPaddedSerial()
	{
		final Properties prop = System.getProperties();
		// Reads the Java system properties, not the Android build properties, and falls back to
		// the default serial when the key is absent.
		String serial = prop.getProperty( "ro.serialno", DEFAULT_SERIAL );

		// Example: a 6-character serial gets the 10-character default appended and becomes 16
		// characters; an absent serial returns the default alone, without doubling it.
		if(!serial.equals( DEFAULT_SERIAL ) &&  serial.length() < MIN_SERIAL_LENGTH)
		{
			serial += DEFAULT_SERIAL;
		}

		return serial;
	}

	@Override
	public KeyStoreState getState()
	{
		return statusManager.getState();
	}

	@Override
	public boolean unlock( final boolean showDialog )
	{
		boolean isUnlocked;
		// Already usable counts as success, and any queued unlock prompt is now stale, so it is
		// removed.
		if( isUsable() )
		{
			isUnlocked = true;
			// no longer need to unlock
			pendingActionManager.deleteByType( PendingActionType.CREDENTIAL_STORAGE_UNLOCK );
		}
		else
		{
			isUnlocked = false;
			// Only older platforms get the silent attempt with the padded serial; newer ones go
			// straight to the dialog or pending-action branch.
			if( apiLevel < KEYSTORE_API_LEVEL )
			{
				isUnlocked = unlockWithPassword( getPaddedSerial() );
				// The message is posted only when the keystore reports usable after a successful
				// call, and it triggers onKeyStoreExplicitlyUnlocked to clear pending unlocks.
				if( isUnlocked && isUsable() )
				{
					messageBus.postMessage( CREDENTIAL_PASSWORD_SET_ACTION );
				}
			}
			if(!isUnlocked)
			{
				// Deferring to a pending action counts as success, because per the interface false
				// means an error occurred. Example: API 18, keystore locked, showDialog false →
				// one pending action is added and true is returned.
				isUnlocked = true;
				if( showDialog )
				{
					isUnlocked = unlockWithSystemDialog();
				}
				else
				{
					// Passing true selects the password-details text for the queued action.
					pendingActionManager.add( new PendingCredentialUnlockAction( context, true ));
				}
			}
		}
		return isUnlocked;
	}


	@Subscribe(value = {@ActionFilter(value = CREDENTIAL_PASSWORD_SET_ACTION)})
	public void onKeyStoreExplicitlyUnlocked( Message2 message )
	{
		logger.debugf( "[%s][onKeystoreExplicitUnlocked] - begin", getTag() );

		clearPendingUnlock();

		logger.debugf( "[%s][onKeystoreExplicitUnlocked] - end", getTag() );

	}

	/**
	 * Returns true as soon as the activity starts without throwing, not when the user has actually
	 * unlocked. NEW_TASK is needed because the context may not be an activity, and SINGLE_TOP
	 * reuses an instance already on top.
	 */
	@Override
	public synchronized boolean unlockWithSystemDialog()
	{
		boolean isUnlocked = true;
		try
		{
			Intent iCredUnlock = new Intent( context, KeyStoreUnlockActivity.class );
			iCredUnlock.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			context.startActivity( iCredUnlock );
		}
		catch( RuntimeException ex )
		{
			logger.errorWithCausef( ex, "[%s][unlockWithSystemDialog] Failed to launch keystore unlock activity", getTag());
			isUnlocked = false;
		}

		return isUnlocked;
	}



	/**
	 * This is typically called when we have received {@link #CREDENTIAL_PASSWORD_SET_ACTION}
	 * or when the system has indicated it otherwise.
	 */
	@Override
	public void clearPendingUnlock()
	{
		// Deletion happens only when at least one action of this type exists, so the call is a
		// no-op when nothing is queued.
		if( pendingActionManager.hasPendingActionsOfType( PendingActionType.CREDENTIAL_STORAGE_UNLOCK ))
		{
			pendingActionManager.deleteByType( PendingActionType.CREDENTIAL_STORAGE_UNLOCK );
		}
	}

	@Override
	public boolean resetKeyStore()
	{
		boolean reset = true;

		// Below API 14 no reset is attempted and false is returned.
		if( apiLevel >= KEYSTORE_API_LEVEL )
		{
			try
			{
				// A failed launch, for example when no activity handles the action, is logged and
				// reported as false rather than thrown.
				final Intent iCredReset = new Intent( "com.android.credentials.RESET" );
				iCredReset.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				context.startActivity( iCredReset );
			}
			catch( ActivityNotFoundException ex )
			{
				logger.errorWithCausef( ex, "[%s][resetKeyStore] Failed to launch credentials reset activity", getTag());
				reset = false;
			}
			catch( RuntimeException ex )
			{
				logger.errorWithCausef( ex, "[%s][resetKeyStore] Failed to launch credentials reset activity", getTag());
				reset = false;
			}

		}
		else
		{
			reset = false;
		}

		return reset;
	}
}
