/*
 * Decides primary-user status by probing Samsung's MultiUserManager. The multipleUsersSupported
 * result is only logged, and the answer is true whenever the call returns.
 */
package net.quaritor.mobicontrol.multiuser;

import android.app.enterprise.multiuser.MultiUserManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SamsungPrimaryUserChecker implements PrimaryUserChecker {

	private final Context context;
	private final LogDispatcher logger;

	@Inject
	public SamsungPrimaryUserChecker(Context context, LogDispatcher logger) {
		this.context = context;
		this.logger = logger;
	}

	@Override
	public boolean isPrimaryUser() {
		MultiUserManager manager = MultiUserManager.getInstance(context);

		try {
			boolean multipleUsersSupported = manager.multipleUsersSupported();
			logger.info("[SamsungMultiUserManager][isPrimaryUser] multiple user supported :" + multipleUsersSupported);
			// The logged flag never changes the result; a call that returns is enough for true.
			return true;
		}
		catch(SecurityException e) {
			logger.warning("[SamsungMultiUserManager][isPrimaryUser] SecurityException: " + e.getMessage());
		}
		// Reached only after a SecurityException; any other exception propagates to the caller.
		return false;
	}
}
