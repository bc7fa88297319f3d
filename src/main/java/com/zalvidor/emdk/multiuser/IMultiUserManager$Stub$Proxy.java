package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side half of the Binder call. It turns each interface method into parcel writes, a
 * synchronous transact and a reply read. Writes must follow exactly the order and types the Stub
 * reads in onTransact, since parcels carry no field names. One missing or extra write shifts every
 * later read.
 */
class IMultiUserManager$Stub$Proxy implements IMultiUserManager {
	private IBinder mRemote;

	/**
	 * Holds the binder as given. Nothing checks that it speaks this interface until the first
	 * call, when the receiving side enforces the token.
	 */
	IMultiUserManager$Stub$Proxy(IBinder binder) {
		this.mRemote = binder;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	/**
	 * Must stay equal to the Stub's DESCRIPTOR. The receiving side rejects any call whose token
	 * differs.
	 */
	public String getInterfaceDescriptor() {
		return "com.zalvidor.emdk.multiuser.IMultiUserManager";
	}

	@Override
	public boolean addUser(String user) throws RemoteException {
		// Both parcels come from a shared pool and go back to it in the finally block. They are
		// released even when transact or readException throws.
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			// The interface token goes first because enforceInterface on the receiving side reads
			// it before any argument.
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			// Flags 0 makes the call synchronous: this thread blocks until the remote method
			// returns and the reply is filled in.
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_addUser, sourceData, outData, 0);
			// Rethrows any exception the service wrote into the reply. It must come before reading
			// the result, because the Stub writes the exception header ahead of the value.
			outData.readException();
			// Any nonzero int counts as true; the Stub only ever writes 1 or 0.
			return outData.readInt() != 0;
		} finally {
			// After recycling, neither parcel may be touched again, so the result must already
			// have been read.
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean deleteUser(String user) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_deleteUser, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public List<String> getUsers() throws RemoteException {
		// No arguments follow the token. The reply carries only the exception header and the list.
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getUsers, sourceData, outData, 0);
			outData.readException();
			// Returns null when the service answered with a null list, not an empty one.
			return outData.createStringArrayList();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean getUserEnabled(String user) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getUserEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean enableUser(String user) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_enableUser, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean disableUser(String user) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_disableUser, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean setUserPassword(String user, String password, int algoFormat)
			throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			// Third field on the wire, read by the Stub with readInt after the two strings.
			sourceData.writeInt(algoFormat);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_setUserPassword, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean setEncryptedPassword(String user, String password)
			throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_setEncryptedPassword, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean enableAdminPermission(String pmName) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(pmName);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_enableAdminPermission, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean disableAdminPermission(String pmName) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(pmName);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_disableAdminPermission, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean enableMultiUser() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_enableMultiUser, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean disableMultiUser() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_disableMultiUser, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean enableDataSeparation() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_enableDataSeparation, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean disableDataSeparation() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_disableDataSeparation, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean addProtectedProcess(String process) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(process);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_addProtectedProcess, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean removeProtectedProcess(String process) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(process);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_removeProtectedProcess, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean deleteUserData(String user) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_deleteUserData, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	/**
	 * Void calls still wait for the reply and still call readException, so a failure in the
	 * service reaches the caller as an exception.
	 */
	@Override
	public void clearLock() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_clearLock, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void saveLockPassword(String password) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			// A null password crosses as null and reaches the service as null.
			sourceData.writeString(password);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_saveLockPassword, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean isLockPasswordEnabled() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_isLockPasswordEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public String getActiveUser() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getActiveUser, sourceData, outData, 0);
			outData.readException();
			// Null when the service wrote a null string.
			return outData.readString();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean isMultiUserEnabled() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_isMultiUserEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean isDataSeparationEnabled() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_isDataSeparationEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean setPassword(String user, String password) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_setPassword, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean login(String user, String password) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_login, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean remoteLogin(String user, String password, int timerSeconds)
			throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			sourceData.writeInt(timerSeconds);
			// Arguments go as user, password, timerSeconds, the same order in which the Stub reads
			// them.
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_remoteLogin, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean logout() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_logout, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean cachedLogin(String user, String password)
			throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(user);
			sourceData.writeString(password);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_cachedLogin, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean hasAdminPermission() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_hasAdminPermission, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean userHasAdminPermission(String pmName) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(pmName);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_userHasAdminPermission, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean enableRemoteAuth() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_enableRemoteAuth, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean disableRemoteAuth() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_disableRemoteAuth, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean isRemoteAuthEnabled() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_isRemoteAuthEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() !=0 ;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean setServerCredentials(String url, int port, int protocol)
			throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(url);
			// port and protocol go as two ints in this order. Swapping them here or in the Stub
			// would silently exchange the values, since both are plain ints.
			sourceData.writeInt(port);
			sourceData.writeInt(protocol);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_setServerCredentials, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public String getServerCredentials() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getServerCredentials, sourceData, outData, 0);
			outData.readException();
			// Null when the service wrote a null string.
			return outData.readString();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public List<String> getProtectedProcesses(int limit) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			// limit is sent exactly as given, including zero or negative values; only the service
			// interprets it.
			sourceData.writeInt(limit);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getProtectedProcesses, sourceData, outData, 0);
			outData.readException();
			// Null when the service wrote a null list.
			return outData.createStringArrayList();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean setScreenUnlockAttempts(int attempts) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeInt(attempts);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_setScreenUnlockAttempts, sourceData, outData, 0);
			outData.readException();
			return outData.readInt() != 0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public int getScreenUnlockAttempts() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_getScreenUnlockAttempts, sourceData, outData, 0);
			outData.readException();
			// Raw int, not a boolean: the count the service wrote comes back unchanged.
			return outData.readInt();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void closeActiveUserApplications() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_closeActiveUserApplications, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void suspendDevice() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_suspendDevice, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void resumeDevice() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_resumeDevice, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void rebootDevice() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_rebootDevice, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void addPreferredAct(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			// Presence flag: 1 followed by the flattened filter, or 0 alone for null. The Stub
			// reads this int first to decide whether to unflatten anything.
			if (filter != null) {
				sourceData.writeInt(1);
				filter.writeToParcel(sourceData, 0);
			} else {
				sourceData.writeInt(0);
			}
			sourceData.writeInt(match);
			// A null array is encoded as a length of -1 and comes back as null. Each entry carries
			// its own 1 or 0 null marker, so null entries survive too.
			sourceData.writeTypedArray(set, 0);
			// Same presence-flag scheme as filter. It must follow match and set so the Stub meets
			// the fields in the same order.
			if (activity != null) {
				sourceData.writeInt(1);
				activity.writeToParcel(sourceData, 0);
			} else {
				sourceData.writeInt(0);
			}

			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_addPreferredAct, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void replacePreferredAct(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			// Same layout as addPreferredAct; the two differ only in transaction code. Any change
			// to the field layout must be made in both methods and in both Stub cases.
			if (filter != null) {
				sourceData.writeInt(1);
				filter.writeToParcel(sourceData, 0);
			} else {
				sourceData.writeInt(0);
			}
			sourceData.writeInt(match);
			sourceData.writeTypedArray(set, 0);
			if (activity != null) {
				sourceData.writeInt(1);
				activity.writeToParcel(sourceData, 0);
			} else {
				sourceData.writeInt(0);
			}
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_replacePreferredAct, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void clearPackagePreferredAct(String pckg) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			sourceData.writeString(pckg);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_clearPackagePreferredAct, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public void gotoSleep(long timeout) throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			// Written as an 8-byte long, so the Stub must read it with readLong.
			sourceData.writeLong(timeout);
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_gotoSleep, sourceData, outData, 0);
			outData.readException();
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

	@Override
	public boolean isDsModeEnabled() throws RemoteException {
		Parcel sourceData = Parcel.obtain();
		Parcel outData = Parcel.obtain();
		try {
			sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
			mRemote.transact(IMultiUserManager$Stub.TRANSACTION_isDsModeEnabled, sourceData, outData, 0);
			outData.readException();
			return outData.readInt()!=0;
		} finally {
			outData.recycle();
			sourceData.recycle();
		}
	}

}
