package net.quaritor.mobicontrol.lockdown.speed;

import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.lockdown.LockdownTemplate;

/**
 * An interface that switches lockdown profile
 */
public interface LockdownSwitcher {
	/**
	 * Switch to a lockdown profile with name
	 */
	public void switchProfile(LockdownTemplate lockdownProfile, String profileName)
			throws LockdownException;
}
