/*
 * Reports whether the current Android user is the primary one. It fetches UserManager through the
 * "user" system service, looks up UserInfo for the calling user's handle, and returns its primary
 * flag. Any exception during the lookup is logged, and the device is then treated as primary.
 */
package net.quaritor.mobicontrol.multiuser;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;

@Permissions(
        @ApiSpec(name = "android.permission.MANAGE_USERS",
                visibility = ApiVisibility.System,
                targetClass = UserManager.class)
)
public class AndroidPrimaryUserChecker implements PrimaryUserChecker {

	private static final String USER_SERVICE_NAME = "user";

	private final Context context;
	private final LogDispatcher logger;

	@Inject
	public AndroidPrimaryUserChecker(Context context, LogDispatcher logger) {
		this.context = context;
		this.logger = logger;
	}

	@Override
	public boolean isPrimaryUser() {
		try {
			// A null manager fails on the next line as a NullPointerException, and the generic
			// catch handles it.
			UserManager um = (UserManager) context.getSystemService(USER_SERVICE_NAME);
			UserInfo info = um.getUserInfo(um.getUserHandle());
			boolean primary = info.isPrimary();
			logger.debugf("[JbMultiUserManager][isPrimaryUser] is current user a primary? %s", info.isPrimary());
			return primary;
		} catch (SecurityException e) {
			logger.errorWithCause("Exception", e);
		}
		catch (Exception e) {
			logger.errorWithCause("Exception", e);
		}
		// Reached only after a caught exception. Failure counts as primary, the same answer
		// AlwaysPrimaryUserChecker gives.
		return true;
	}
}
