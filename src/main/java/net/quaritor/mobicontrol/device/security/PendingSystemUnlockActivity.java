package net.quaritor.mobicontrol.device.security;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;

/**
 * <p>
 * This Fragment is identical to {@link PendingPasswordUnlockActivity}
 * with the exception of the fact that from this class we will
 * invoke {@link KeyStoreLockManager#unlockWithSystemDialog()}.
 * </p>
 */

public class PendingSystemUnlockActivity extends PendingActionFragment
{

	@Inject
	private KeyStoreLockManager keyStoreLockManager;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		// The field stays null until injection here, after super.onCreate.
		BaseApplication.getInjector().injectMembers( this );
	}

	@Override
	protected void executePendingAction()
	{
		// Goes straight to the system dialog, skipping the silent password attempt that unlock()
		// makes below API 14.
		keyStoreLockManager.unlockWithSystemDialog();
	}
}
