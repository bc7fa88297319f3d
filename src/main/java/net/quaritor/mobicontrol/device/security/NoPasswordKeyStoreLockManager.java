/*
 * Lock-manager variant whose unlockWithPassword always fails. With it, the inherited unlock never
 * succeeds silently and always falls through to the system dialog or a queued pending action.
 */
package net.quaritor.mobicontrol.device.security;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.IntParamQualifier;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class NoPasswordKeyStoreLockManager extends AbstractKeyStoreLockManager
{
	@Inject
	public NoPasswordKeyStoreLockManager( @NotNull final Context context,
										  @IntParamQualifier final int apiLevel,
										  @NotNull final PendingActionManager pendingActionManager,
										  @NotNull final KeyStoreStatusManager statusManager,
										  @NotNull final MessageBus messageBus,
										  @NotNull final LogDispatcher logger )
	{
		super( context, apiLevel, pendingActionManager, statusManager, messageBus, logger );

	}

	@Override
	public boolean unlockWithPassword( final String password )
	{
		// Logs a warning on every call and returns false without touching the keystore.
		getLogger().warningf( "[%s][unlockWithPassword] - not supported!", getTag());
		return false;
	}
}
