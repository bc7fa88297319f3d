// Stand-in for Samsung's multi-user control (android.app.enterprise.multiuser.MultiUserManager), which no
// registry serves. Whether the device supports several users is the host's answer; whether they are
// allowed keeps what it is given (allowed until disallowed).
package android.app.enterprise.multiuser;

import android.content.Context;
import android.os.UserManager;

public class MultiUserManager {

    private static MultiUserManager instance;

    private boolean multipleUsersAllowed = true;

    private MultiUserManager() {
    }

    public static synchronized MultiUserManager getInstance(final Context context) {
        if (instance == null) {
            instance = new MultiUserManager();
        }
        return instance;
    }

    public boolean multipleUsersSupported() {
        return UserManager.supportsMultipleUsers();
    }

    public synchronized boolean multipleUsersAllowed() {
        return multipleUsersAllowed;
    }

    public synchronized boolean allowMultipleUsers(final boolean allow) {
        multipleUsersAllowed = allow;
        return true;
    }
}
