package net.quaritor.mobicontrol.device.security;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;

/**
 * This Fragment is used when the user needs to set a password to unlock the Android Keystore.
 */
public class PendingPasswordUnlockActivity extends PendingActionFragment {

	@Inject
	private KeyStoreLockManager keyStoreLockManager;

	@Override
	protected void executePendingAction()
	{
		// true makes unlock() show the system dialog rather than queue another pending action.
		keyStoreLockManager.unlock( true );
	}

}
