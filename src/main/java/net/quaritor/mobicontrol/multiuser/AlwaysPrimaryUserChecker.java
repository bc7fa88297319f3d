package net.quaritor.mobicontrol.multiuser;

/**
 * Dummy Primary User checker for devices that do not support multiuser mode.
 */
public class AlwaysPrimaryUserChecker implements PrimaryUserChecker {
	/**
	 * Every caller is treated as the primary user, with no system query.
	 */
	@Override
	public boolean isPrimaryUser() {
		return true;
	}
}
