/*
 * Forwards primary-user queries to whichever PrimaryUserChecker the active multiuser module bound.
 */
package net.quaritor.mobicontrol.multiuser;

import com.google.inject.Inject;

public class PrimaryUserService {
	
	private final PrimaryUserChecker checker;

	@Inject
	public PrimaryUserService(PrimaryUserChecker checker) {
		this.checker = checker;
	}
	
	public boolean isPrimaryUser() {
		return checker.isPrimaryUser();
	}
}
