/*
 * Talks to the keystore through CertInstallerBinder. Unlock is replaced so that it always tries
 * the padded serial as a password, on every API level, and never shows a dialog or queues a
 * pending action. Reset wipes the store named "KeyStore" and then the one named "TrustedStore".
 */
package net.quaritor.mobicontrol.device.security;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertInstallerBinder;
import net.quaritor.mobicontrol.device.IntParamQualifier;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class MotoKeyStoreLockManager extends AbstractKeyStoreLockManager
{
	private final CertInstallerBinder certInstaller;

	@Inject
	public MotoKeyStoreLockManager( @NotNull final Context context,
									@IntParamQualifier final int apiLevel,
									@NotNull final CertInstallerBinder certInstaller,
									@NotNull final PendingActionManager pendingActionManager,
									@NotNull final KeyStoreStatusManager statusManager,
									@NotNull final MessageBus messageBus,
									@NotNull final LogDispatcher logger
	)
	{
		super( context, apiLevel, pendingActionManager, statusManager, messageBus, logger );
		this.certInstaller = certInstaller;
	}

	@Override
	public boolean resetKeyStore()
	{
		boolean reset = false;
		try
		{
			// If the first reset throws, the second is skipped and false is returned.
			certInstaller.resetToFactoryDefault( "KeyStore" );
			certInstaller.resetToFactoryDefault( "TrustedStore" );
			reset = true;
		}
		catch( RemoteException ex )
		{
			getLogger().errorWithCause( "[MotoKeyStoreLockManager][resetKeyStore] Failed to reset keystore", ex );
		}
		catch( RuntimeException ex )
		{
			getLogger().errorWithCause( "[MotoKeyStoreLockManager][resetKeyStore] Failed to reset keystore", ex );
		}

		return reset;
	}

	@Override
	public boolean unlockWithPassword( final String password )
	{
		boolean unlocked = false;
		// An already usable keystore reports success without a binder call.
		if(isUsable())
		{
			unlocked = true;
		}
		else
		{
			try
			{
				// A locked store is unlocked with the password; any other non-usable state,
				// UNKNOWN included, gets the password set as new.
				if( getState() == KeyStoreState.REQUIRE_STORAGE_PASSWORD )
				{
					// Returns the binder's own result; a RemoteException or RuntimeException
					// instead falls through to return false.
					return certInstaller.unlockKeyStore( password );
				}
				else
				{
					return certInstaller.setKeyStorePassword( password );
				}
			}
			catch( RemoteException ex )
			{
				getLogger().errorWithCause( "[MotoKeyStoreLockManager][unlockWithPassword] Failed to unlock keystore", ex );
			}
			catch( RuntimeException ex )
			{
				getLogger().errorWithCause( "[MotoKeyStoreLockManager][unlockWithPassword] Failed to unlock keystore", ex );
			}
		}
		return unlocked;
	}

    @Override
    public boolean unlock( final boolean showDialog )
    {
        // showDialog is not used, and no message is posted even when the unlock succeeds.
        return unlockWithPassword( getPaddedSerial() );
    }
}
