package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side half: a Binder subclass whose onTransact decodes each call and dispatches it to the
 * abstract methods, which the concrete service implements. The read order in each case mirrors the
 * write order in the Proxy.
 */
public abstract class IMultiUserManager$Stub extends Binder implements
		IMultiUserManager {

	/**
	 * Transaction codes shared with the Proxy. Numbering starts at 1, the value of
	 * IBinder.FIRST_CALL_TRANSACTION. Client and service must agree on every number, so a new
	 * method takes a new code rather than reusing or shifting these.
	 */
	static final int TRANSACTION_addUser = 1;
	static final int TRANSACTION_deleteUser = 2;
	static final int TRANSACTION_getUsers = 3;
	static final int TRANSACTION_getUserEnabled = 4;
	static final int TRANSACTION_enableUser = 5;
	static final int TRANSACTION_disableUser = 6;
	static final int TRANSACTION_setUserPassword = 7;
	static final int TRANSACTION_setEncryptedPassword = 8;
	static final int TRANSACTION_enableAdminPermission = 9;
	static final int TRANSACTION_disableAdminPermission = 10;
	static final int TRANSACTION_enableMultiUser = 11;
	static final int TRANSACTION_disableMultiUser = 12;
	static final int TRANSACTION_enableDataSeparation = 13;
	static final int TRANSACTION_disableDataSeparation = 14;
	static final int TRANSACTION_addProtectedProcess = 15;
	static final int TRANSACTION_removeProtectedProcess = 16;
	static final int TRANSACTION_deleteUserData = 17;
	static final int TRANSACTION_clearLock = 18;
	static final int TRANSACTION_saveLockPassword = 19;
	static final int TRANSACTION_isLockPasswordEnabled = 20;
	static final int TRANSACTION_getActiveUser = 21;
	static final int TRANSACTION_isMultiUserEnabled = 22;
	static final int TRANSACTION_isDataSeparationEnabled = 23;
	static final int TRANSACTION_setPassword = 24;
	static final int TRANSACTION_login = 25;
	static final int TRANSACTION_remoteLogin = 26;
	static final int TRANSACTION_logout = 27;
	static final int TRANSACTION_cachedLogin = 28;
	static final int TRANSACTION_hasAdminPermission = 29;
	static final int TRANSACTION_userHasAdminPermission = 30;
	static final int TRANSACTION_enableRemoteAuth = 31;
	static final int TRANSACTION_disableRemoteAuth = 32;
	static final int TRANSACTION_isRemoteAuthEnabled = 33;
	static final int TRANSACTION_setServerCredentials = 34;
	static final int TRANSACTION_getServerCredentials = 35;
	static final int TRANSACTION_getProtectedProcesses = 36;
	static final int TRANSACTION_setScreenUnlockAttempts = 37;
	static final int TRANSACTION_getScreenUnlockAttempts = 38;
	static final int TRANSACTION_closeActiveUserApplications = 39;
	static final int TRANSACTION_suspendDevice = 40;
	static final int TRANSACTION_resumeDevice = 41;
	static final int TRANSACTION_rebootDevice = 42;
	static final int TRANSACTION_addPreferredAct = 43;
	static final int TRANSACTION_replacePreferredAct = 44;
	static final int TRANSACTION_clearPackagePreferredAct = 45;
	static final int TRANSACTION_gotoSleep = 46;
	static final int TRANSACTION_isDsModeEnabled = 47;

	/**
	 * Token checked on every incoming call and returned for INTERFACE_TRANSACTION. It must equal
	 * the string the Proxy writes.
	 */
	private static final String DESCRIPTOR = "com.zalvidor.emdk.multiuser.IMultiUserManager";

	/**
	 * Returns null for a null binder. In the same process queryLocalInterface yields the Stub
	 * itself, so calls run directly with no parceling. Otherwise the binder is wrapped in a Proxy.
	 */
	public static IMultiUserManager asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}

		IInterface base = binder.queryLocalInterface(DESCRIPTOR);

		if (base instanceof IMultiUserManager) {
			return (IMultiUserManager) base;
		}

		return new IMultiUserManager$Stub$Proxy(binder);
	}

	/**
	 * Registers this object under DESCRIPTOR so that asInterface in the same process finds it
	 * through queryLocalInterface.
	 */
	public IMultiUserManager$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returns true for every code handled below. Each case reads its arguments, calls the
	 * implementation, then writes the exception header followed by any result.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the platform's interface query with the descriptor. No token check is made for
		// this code.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_addUser: {
			// Throws SecurityException if the caller's token differs from DESCRIPTOR, before any
			// argument is read.
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.addUser(user);
			// The exception header must precede the result, because the Proxy calls readException
			// before reading the value.
			reply.writeNoException();
			// Booleans are flattened to 1 or 0 to match the Proxy's nonzero test.
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_deleteUser: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.deleteUser(user);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_getUsers: {
			data.enforceInterface(DESCRIPTOR);
			List<String> res = this.getUsers();
			reply.writeNoException();
			// A null list is written as a length of -1, which the Proxy turns back into null.
			reply.writeStringList(res);
			return true;
		}

		case TRANSACTION_getUserEnabled: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.getUserEnabled(user);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_enableUser: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.enableUser(user);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_disableUser: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.disableUser(user);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_setUserPassword: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			// Read as the third field, after user and password, matching the Proxy's write order.
			int algoFormat = data.readInt();
			boolean res = this.setUserPassword(user, password, algoFormat);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_setEncryptedPassword: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			boolean res = this.setEncryptedPassword(user, password);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_enableAdminPermission: {
			data.enforceInterface(DESCRIPTOR);
			String pmName = data.readString();
			boolean res = this.enableAdminPermission(pmName);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_disableAdminPermission: {
			data.enforceInterface(DESCRIPTOR);
			String pmName = data.readString();
			boolean res = this.disableAdminPermission(pmName);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_enableMultiUser: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.enableMultiUser();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_disableMultiUser: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.disableMultiUser();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_enableDataSeparation: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.enableDataSeparation();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_disableDataSeparation: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.disableDataSeparation();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_addProtectedProcess: {
			data.enforceInterface(DESCRIPTOR);
			String process = data.readString();
			boolean res = this.addProtectedProcess(process);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_removeProtectedProcess: {
			data.enforceInterface(DESCRIPTOR);
			String process = data.readString();
			boolean res = this.removeProtectedProcess(process);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_deleteUserData: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			boolean res = this.deleteUserData(user);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_clearLock: {
			data.enforceInterface(DESCRIPTOR);
			// Void methods reply with only the exception header; the Proxy reads nothing more.
			this.clearLock();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_saveLockPassword: {
			data.enforceInterface(DESCRIPTOR);
			String password = data.readString();
			this.saveLockPassword(password);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_isLockPasswordEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.isLockPasswordEnabled();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_getActiveUser: {
			data.enforceInterface(DESCRIPTOR);
			String res = this.getActiveUser();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}

		case TRANSACTION_isMultiUserEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.isMultiUserEnabled();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_isDataSeparationEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.isDataSeparationEnabled();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_setPassword: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			boolean res = this.setPassword(user, password);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_login: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			boolean res = this.login(user, password);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_remoteLogin: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			// Read after both strings, in the same order the Proxy wrote user, password and
			// timerSeconds.
			int timerSeconds = data.readInt();
			boolean res = this.remoteLogin(user, password, timerSeconds);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_logout: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.logout();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_cachedLogin: {
			data.enforceInterface(DESCRIPTOR);
			String user = data.readString();
			String password = data.readString();
			boolean res = this.cachedLogin(user, password);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_hasAdminPermission: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.hasAdminPermission();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_userHasAdminPermission: {
			data.enforceInterface(DESCRIPTOR);
			String pmName = data.readString();
			boolean res = this.userHasAdminPermission(pmName);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_enableRemoteAuth: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.enableRemoteAuth();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_disableRemoteAuth: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.disableRemoteAuth();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_isRemoteAuthEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.isRemoteAuthEnabled();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_setServerCredentials: {
			data.enforceInterface(DESCRIPTOR);
			String url = data.readString();
			// port is read before protocol. Both are ints, so a swap on either side would go
			// unnoticed.
			int port = data.readInt();
			int protocol = data.readInt();
			boolean res = this.setServerCredentials(url, port, protocol);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_getServerCredentials: {
			data.enforceInterface(DESCRIPTOR);
			String res = this.getServerCredentials();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}

		case TRANSACTION_getProtectedProcesses: {
			data.enforceInterface(DESCRIPTOR);
			int limit = data.readInt();
			List<String> res = this.getProtectedProcesses(limit);
			reply.writeNoException();
			reply.writeStringList(res);
			return true;
		}

		case TRANSACTION_setScreenUnlockAttempts: {
			data.enforceInterface(DESCRIPTOR);
			int attempts = data.readInt();
			boolean res = this.setScreenUnlockAttempts(attempts);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		case TRANSACTION_getScreenUnlockAttempts: {
			data.enforceInterface(DESCRIPTOR);
			int res = this.getScreenUnlockAttempts();
			reply.writeNoException();
			reply.writeInt(res);
			return true;
		}

		case TRANSACTION_closeActiveUserApplications: {
			data.enforceInterface(DESCRIPTOR);
			this.closeActiveUserApplications();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_suspendDevice: {
			data.enforceInterface(DESCRIPTOR);
			this.suspendDevice();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_resumeDevice: {
			data.enforceInterface(DESCRIPTOR);
			this.resumeDevice();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_rebootDevice: {
			data.enforceInterface(DESCRIPTOR);
			this.rebootDevice();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_addPreferredAct: {
			data.enforceInterface(DESCRIPTOR);
			IntentFilter filter;
			// Reads the presence flag the Proxy wrote. 0 means null, and no filter data follows.
			if (0 != data.readInt()) {
				filter = IntentFilter.CREATOR.createFromParcel(data);
			} else {
				filter = null;
			}
			int match = data.readInt();
			// Returns null when the Proxy sent a null array.
			ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);
			ComponentName activity;
			// Second presence flag. It is read only after match and set, since that is where the
			// Proxy placed it.
			if (0 != data.readInt()) {
				activity = ComponentName.CREATOR.createFromParcel(data);
			} else {
				activity = null;
			}
			this.addPreferredAct(filter, match, set, activity);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_replacePreferredAct: {
			data.enforceInterface(DESCRIPTOR);
			IntentFilter filter;
			// Same decoding as addPreferredAct. The layouts must stay identical to the Proxy's
			// replacePreferredAct writes.
			if (0 != data.readInt()) {
				filter = IntentFilter.CREATOR.createFromParcel(data);
			} else {
				filter = null;
			}
			int match = data.readInt();
			ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);
			ComponentName activity;
			if (0 != data.readInt()) {
				activity = ComponentName.CREATOR.createFromParcel(data);
			} else {
				activity = null;
			}
			this.replacePreferredAct(filter, match, set, activity);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_clearPackagePreferredAct: {
			data.enforceInterface(DESCRIPTOR);
			String pckg = data.readString();
			this.clearPackagePreferredAct(pckg);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_gotoSleep: {
			data.enforceInterface(DESCRIPTOR);
			// readLong matches the Proxy's writeLong; any other width would misread the parcel.
			long timeout = data.readLong();
			this.gotoSleep(timeout);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_isDsModeEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean res = this.isDsModeEnabled();
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}

		}
		// Codes not handled above go to Binder's default handler, which covers platform codes such
		// as dump and returns false for the rest.
		return super.onTransact(code, data, reply, flags);
	}

}
