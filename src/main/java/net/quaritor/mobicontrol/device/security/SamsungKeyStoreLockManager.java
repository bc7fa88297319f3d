/*
 * Implements password unlock and reset through the injected SecurityPolicy. Unlock flow and the
 * system dialog come from the base class.
 */
package net.quaritor.mobicontrol.device.security;

import android.app.enterprise.SecurityPolicy;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.IntParamQualifier;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class SamsungKeyStoreLockManager extends AbstractKeyStoreLockManager
{

	private final SecurityPolicy securityPolicy;

	@Inject
	public SamsungKeyStoreLockManager( @NotNull final Context context,
									   @IntParamQualifier final int apiLevel,
									   @NotNull final SecurityPolicy securityPolicy,
									   @NotNull final PendingActionManager pendingActionManager,
									   @NotNull final KeyStoreStatusManager statusManager,
									   @NotNull final MessageBus messageBus,
									   @NotNull final LogDispatcher logger
	)
	{
		super( context, apiLevel, pendingActionManager, statusManager, messageBus, logger );
		this.securityPolicy = securityPolicy;
	}

	@Override
	public boolean unlockWithPassword( final String password )
	{
		boolean unlocked = false;
		try
		{
			// An already usable keystore reports success without calling the policy.
			if( isUsable())
			{
				unlocked = true;
			}
			else if ( getState() == KeyStoreState.REQUIRE_STORAGE_PASSWORD )
			{
				// Returns the policy's unlock result directly.
				return securityPolicy.unlockCredentialStorage( password );
			}
			else
			{
				// Any other state, UNKNOWN included, has the password set as the new
				// credential-storage password.
				unlocked = securityPolicy.setCredentialStoragePassword( password );
			}
		}
		catch( RuntimeException ex )
		{
			getLogger().errorWithCause("[SamsungKeyStoreLockManager][unlockWithPassword] Failed to unlock keystore", ex );
		}
		return unlocked;
	}

	@Override
	public boolean resetKeyStore()
	{
		boolean reset = false;
		try
		{
			// Unlike the base class, reset does not depend on API level; the policy's own boolean
			// is the result.
			reset = securityPolicy.resetCredentialStorage();
		}
		catch( RuntimeException ex )
		{
			getLogger().errorWithCause("[SamsungKeyStoreLockManager][resetKeyStore] Failed to reset keystore", ex );
		}

		return reset;
	}

}
