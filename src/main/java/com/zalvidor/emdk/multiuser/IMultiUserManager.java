/*
 * Defines a Binder IPC contract for managing device users, passwords, the screen lock, protected
 * processes, preferred activities and device power. Callers turn an IBinder into this interface
 * with Stub.asInterface. In the service's own process they get the Stub object directly; elsewhere
 * they get a Proxy that packs each call into a Parcel and sends it with a numeric transaction
 * code. On the service side, Stub.onTransact reads the arguments back in the same order, calls the
 * abstract method a subclass implements, and writes a no-exception header followed by the result.
 * Both directions depend on the shared descriptor string, the code constants and the exact
 * argument order matching on each side.
 */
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
 * Every method declares RemoteException because, through a Proxy, a call crosses into another
 * process and can fail if that process dies or the transaction cannot be delivered.
 */
public interface IMultiUserManager extends IInterface {
	public abstract boolean addUser(String name) throws RemoteException;

	public abstract boolean deleteUser(String name) throws RemoteException;

	public abstract List<String> getUsers() throws RemoteException;

	public abstract boolean getUserEnabled(String name) throws RemoteException;

	public abstract boolean enableUser(String name) throws RemoteException;

	public abstract boolean disableUser(String name) throws RemoteException;

	/**
	 * algoFormat travels as a plain int with no checking on either side of the channel, so any
	 * meaning is up to the implementation.
	 */
	public abstract boolean setUserPassword(String name, String password, int algoFormat) throws RemoteException;

	/**
	 * Shares the two-string wire layout of setPassword and login, but it is dispatched under its
	 * own transaction code.
	 */
	public abstract boolean setEncryptedPassword(String name, String password) throws RemoteException;

	public abstract boolean enableAdminPermission(String pmName) throws RemoteException;

	public abstract boolean disableAdminPermission(String pmName) throws RemoteException;

	public abstract boolean enableMultiUser() throws RemoteException;

	public abstract boolean disableMultiUser() throws RemoteException;

	public abstract boolean enableDataSeparation() throws RemoteException;

	public abstract boolean disableDataSeparation() throws RemoteException;

	public abstract boolean addProtectedProcess(String process) throws RemoteException;

	public abstract boolean removeProtectedProcess(String process) throws RemoteException;

	public abstract boolean deleteUserData(String name) throws RemoteException;

	public abstract void clearLock() throws RemoteException;

	public abstract void saveLockPassword(String password) throws RemoteException;

	public abstract boolean isLockPasswordEnabled() throws RemoteException;

	/**
	 * The result may be null, because both Parcel.writeString and readString carry a null string
	 * across unchanged.
	 */
	public abstract String getActiveUser() throws RemoteException;

	public abstract boolean isMultiUserEnabled() throws RemoteException;

	public abstract boolean isDataSeparationEnabled() throws RemoteException;

	public abstract boolean setPassword(String name, String password) throws RemoteException;

	public abstract boolean login(String user, String password) throws RemoteException;

	/**
	 * The timer value is sent as a raw int, so zero or negative values reach the implementation
	 * unchanged.
	 */
	public abstract boolean remoteLogin(String user, String password, int timerSeconds) throws RemoteException;

	public abstract boolean logout() throws RemoteException;

	public abstract boolean cachedLogin(String user, String password) throws RemoteException;

	public abstract boolean hasAdminPermission() throws RemoteException;

	public abstract boolean userHasAdminPermission(String pmName) throws RemoteException;

	public abstract boolean enableRemoteAuth() throws RemoteException;

	public abstract boolean disableRemoteAuth() throws RemoteException;

	public abstract boolean isRemoteAuthEnabled() throws RemoteException;

	/**
	 * port and protocol are both ints written back to back, so swapping them at a call site would
	 * compile and be delivered without complaint.
	 */
	public abstract boolean setServerCredentials(String url, int port, int protocol) throws RemoteException;

	public abstract String getServerCredentials() throws RemoteException;

	/**
	 * The list comes back through writeStringList, so a null list from the implementation reaches
	 * the caller as null rather than as an empty list.
	 */
	public abstract List<String> getProtectedProcesses(int limit) throws RemoteException;

	public abstract boolean setScreenUnlockAttempts(int attempts) throws RemoteException;

	public abstract int getScreenUnlockAttempts() throws RemoteException;

	public abstract void closeActiveUserApplications() throws RemoteException;

	public abstract void suspendDevice() throws RemoteException;

	public abstract void resumeDevice() throws RemoteException;

	public abstract void rebootDevice() throws RemoteException;

	/**
	 * filter and activity may each be null, and set may be null; the Proxy writes presence markers
	 * so that the Stub can rebuild the nulls.
	 */
	public abstract void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	public abstract void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity) throws RemoteException;

	public abstract void clearPackagePreferredAct(String pckg) throws RemoteException;

	/**
	 * timeout is a 64-bit value and travels with writeLong/readLong, unlike the other numeric
	 * arguments, which are 32-bit ints.
	 */
	public abstract void gotoSleep(long timeout) throws RemoteException;

	public abstract boolean isDsModeEnabled() throws RemoteException;

	/**
	 * To serve this interface, extend Stub and implement the abstract methods. onTransact turns
	 * incoming transactions into calls on those methods, and asInterface picks the local object or
	 * a Proxy for callers.
	 */
	public static abstract class Stub extends Binder implements
			IMultiUserManager {

		/**
		 * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and run to 47, one per
		 * method. They are part of the wire contract, so a client and a service built with
		 * different numbering would dispatch calls to the wrong method.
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
		 * The interface token. Every Proxy call writes it first and enforceInterface checks it,
		 * and it is also the key that attachInterface and queryLocalInterface use to find an
		 * in-process implementation.
		 */
		private static final String DESCRIPTOR = "com.zalvidor.emdk.multiuser.IMultiUserManager";

		/**
		 * Returns null for a null binder. Otherwise it returns the local implementation when one
		 * is registered in this process, or wraps the binder in a new Proxy; the proxy is not
		 * cached, so each call allocates one.
		 */
		public static IMultiUserManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// queryLocalInterface returns the object registered by attachInterface only when the
			// binder is a local Stub; for a binder from another process it returns null.
			IInterface base = binder.queryLocalInterface(DESCRIPTOR);

			// The instanceof test also rejects null, so a remote binder falls through to the Proxy
			// branch.
			if (base instanceof IMultiUserManager) {
				return (IMultiUserManager) base;
			}

			return new Stub.Proxy(binder);
		}

		/**
		 * Registering the descriptor here lets asInterface hand in-process callers this object
		 * directly. Without it they would get a Proxy and pay for marshalling into parcels even
		 * within one process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The Stub itself is the Binder, so it returns itself. This is what a service hands
			// out, for example from onBind.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// A framework-defined code that asks which interface this binder implements; the
			// caller sends no token, so it is answered without enforceInterface.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_addUser: {
				// enforceInterface reads the token the Proxy put first and throws
				// SecurityException if it differs. It must come before the reads of the arguments,
				// since the token sits ahead of them in the parcel.
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				boolean res = this.addUser(user);
				// The no-exception header has to be written before the result, because the Proxy's
				// readException consumes it before reading the value that follows.
				reply.writeNoException();
				// Booleans travel as ints. The Proxy treats any nonzero value as true, so writing
				// 1 for true and 0 for false round-trips exactly.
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
				// No arguments are read, since getUsers takes none; the token is the only thing
				// the Proxy wrote.
				List<String> res = this.getUsers();
				reply.writeNoException();
				// writeStringList writes a length of -1 for a null list, which the Proxy's
				// createStringArrayList turns back into null.
				reply.writeStringList(res);
				return true;
			}

			case TRANSACTION_getUserEnabled: {
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				// The user name may be null, since readString returns whatever the Proxy wrote,
				// including a null string.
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
				// Reads follow the Proxy's write order: user, then password, then algoFormat.
				// Reordering either side alone would feed the password into the user argument.
				String user = data.readString();
				String password = data.readString();
				int algoFormat = data.readInt();
				boolean res = this.setUserPassword(user, password, algoFormat);
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}

			case TRANSACTION_setEncryptedPassword: {
				data.enforceInterface(DESCRIPTOR);
				// Two strings in a row, user then password; the layout is the same as setPassword,
				// and only the transaction code tells them apart.
				String user = data.readString();
				String password = data.readString();
				boolean res = this.setEncryptedPassword(user, password);
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}

			case TRANSACTION_enableAdminPermission: {
				data.enforceInterface(DESCRIPTOR);
				// pmName is passed straight through, with no check here that it names anything
				// known.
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
				// State-toggling calls with no arguments follow the same shape: a token check, the
				// call, the header and a 1/0 result.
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
				// The process name is read as a nullable string and handed over as is; whether
				// duplicates or unknown names are accepted is up to the implementation.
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
				// A void method writes only the no-exception header; the Proxy reads nothing after
				// readException, so adding a result here would need a matching read there.
				this.clearLock();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_saveLockPassword: {
				data.enforceInterface(DESCRIPTOR);
				// The lock password arrives as a plain string, and this call sends nothing back
				// except the header.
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
				// A null active user is written as a null string and arrives as null at the
				// caller.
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
				// setPassword, login and cachedLogin share this two-string layout, user first and
				// then password.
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
				// timerSeconds comes third, after the two strings, matching the Proxy's writeInt
				// that follows the two writeString calls.
				int timerSeconds = data.readInt();
				boolean res = this.remoteLogin(user, password, timerSeconds);
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}

			case TRANSACTION_logout: {
				data.enforceInterface(DESCRIPTOR);
				// logout carries no arguments, yet it still returns a boolean result as 1 or 0.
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
				// pmName is the single argument read here, whereas hasAdminPermission takes none;
				// the two calls use different codes and layouts.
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
				// Reads the string and then two ints, in the order url, port, protocol. Because
				// both trailing values are ints, misordering them would not fail; the values would
				// simply be swapped.
				String url = data.readString();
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
				// The credentials come back as one string that may be null; no structure is
				// imposed on it here.
				reply.writeString(res);
				return true;
			}

			case TRANSACTION_getProtectedProcesses: {
				data.enforceInterface(DESCRIPTOR);
				// limit is read as an int and passed through unchanged; any range it must respect
				// is enforced, if at all, by the implementation.
				int limit = data.readInt();
				List<String> res = this.getProtectedProcesses(limit);
				reply.writeNoException();
				reply.writeStringList(res);
				return true;
			}

			case TRANSACTION_setScreenUnlockAttempts: {
				data.enforceInterface(DESCRIPTOR);
				int attempts = data.readInt();
				// attempts is taken as is, so zero or negative counts reach the implementation.
				boolean res = this.setScreenUnlockAttempts(attempts);
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}

			case TRANSACTION_getScreenUnlockAttempts: {
				data.enforceInterface(DESCRIPTOR);
				int res = this.getScreenUnlockAttempts();
				reply.writeNoException();
				// Written as a raw int rather than a 1/0 flag, so the Proxy returns it without
				// comparing it to zero.
				reply.writeInt(res);
				return true;
			}

			case TRANSACTION_closeActiveUserApplications: {
				data.enforceInterface(DESCRIPTOR);
				// closeActiveUserApplications, suspendDevice, resumeDevice and rebootDevice all
				// take no arguments and return nothing beyond the header.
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
				// The header is written only after rebootDevice returns. If the implementation
				// never returns, the caller's blocking transact gets no reply from this path.
				this.rebootDevice();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_addPreferredAct: {
				data.enforceInterface(DESCRIPTOR);
				// The Parcelable arguments are optional. A leading int tells whether a body
				// follows: 0 means null, anything else means an IntentFilter is serialized next.
				IntentFilter filter;
				if (0 != data.readInt()) {
					filter = IntentFilter.CREATOR.createFromParcel(data);
				} else {
					filter = null;
				}
				// match is read only after the optional filter body has been consumed; otherwise
				// it would read bytes from inside the filter.
				int match = data.readInt();
				// createTypedArray reads the length and then each element, returning null when the
				// Proxy wrote -1 for a null array.
				ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);
				ComponentName activity;
				// The same presence-flag scheme covers the target activity, which comes last in
				// the parcel.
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
				// The parcel layout is identical to addPreferredAct: optional filter, match,
				// component array, optional activity. Only the code and the method called differ.
				IntentFilter filter;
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
				// The package name is read as a nullable string and passed on unchanged.
				String pckg = data.readString();
				this.clearPackagePreferredAct(pckg);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_gotoSleep: {
				data.enforceInterface(DESCRIPTOR);
				// readLong must pair with the Proxy's writeLong; reading the value as an int would
				// leave the parcel misaligned.
				long timeout = data.readLong();
				this.gotoSleep(timeout);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_isDsModeEnabled: {
				data.enforceInterface(DESCRIPTOR);
				// The last code in the table, 47, reports a boolean with no arguments.
				boolean res = this.isDsModeEnabled();
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}

			}
			// Codes outside the table fall through to Binder.onTransact, which handles framework
			// codes such as dump and returns false for any it does not recognise.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The client-side implementation. Each method obtains a request parcel and a reply parcel,
		 * writes the token and arguments, makes a blocking transact, lets readException rethrow
		 * any error from the service, reads the result and recycles both parcels.
		 */
		static class Proxy implements IMultiUserManager {
			/**
			 * Assigned only in the constructor and read by every call; the Proxy keeps no other
			 * state.
			 */
			private IBinder mRemote;

			Proxy(IBinder binder) {
				this.mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				// Returns the wrapped remote binder rather than the proxy, so callers can pass it
				// on or register a death recipient on it.
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				// Same text as Stub.DESCRIPTOR, which is the token each Proxy method writes first.
				return "com.zalvidor.emdk.multiuser.IMultiUserManager";
			}

			@Override
			public boolean addUser(String user) throws RemoteException {
				// Parcels come from a shared pool, and the finally block returns both even when
				// transact or readException throws.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					// The token must be the first thing written, because Stub's enforceInterface
					// reads it before any argument.
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					// Flags 0 make this a two-way, blocking call: the thread waits for onTransact
					// to finish and fill outData. If the service process has died, transact throws
					// a RemoteException.
					mRemote.transact(Stub.TRANSACTION_addUser, sourceData, outData, 0);
					// Reads the header the Stub wrote. If the service recorded an exception
					// instead of the no-exception marker, it is rethrown here in the caller's
					// thread.
					outData.readException();
					// For example, the Stub writes 1 for true, and 1 != 0 yields true. This value
					// is read before the finally block runs, so recycling cannot lose it.
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean deleteUser(String user) throws RemoteException {
				// The layout matches addUser: the token, one nullable string, then a 1/0 result
				// read back.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					mRemote.transact(Stub.TRANSACTION_deleteUser, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public List<String> getUsers() throws RemoteException {
				// Only the token is written, since getUsers sends no arguments.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_getUsers, sourceData, outData, 0);
					outData.readException();
					// createStringArrayList builds a new list from the reply, or returns null if
					// the Stub wrote a null list.
					return outData.createStringArrayList();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean getUserEnabled(String user) throws RemoteException {
				// The same single-string request as addUser, sent under code 4.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					mRemote.transact(Stub.TRANSACTION_getUserEnabled, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean enableUser(String user) throws RemoteException {
				// Sends the user name under code 5; whether the user exists is checked only by the
				// implementation.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					mRemote.transact(Stub.TRANSACTION_enableUser, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean disableUser(String user) throws RemoteException {
				// The mirror of enableUser, sent under code 6 with the same layout.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					mRemote.transact(Stub.TRANSACTION_disableUser, sourceData, outData, 0);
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
					// Writes user, password and algoFormat in the order the Stub reads them.
					// Adding or moving an argument needs the same change in onTransact.
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					sourceData.writeInt(algoFormat);
					mRemote.transact(Stub.TRANSACTION_setUserPassword, sourceData, outData, 0);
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
					// Two strings with no format int, unlike setUserPassword; the Stub reads
					// exactly two strings for this code.
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					mRemote.transact(Stub.TRANSACTION_setEncryptedPassword, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean enableAdminPermission(String pmName) throws RemoteException {
				// Sends the name given as pmName under code 9.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(pmName);
					mRemote.transact(Stub.TRANSACTION_enableAdminPermission, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean disableAdminPermission(String pmName) throws RemoteException {
				// The same single-string layout as enableAdminPermission, sent under code 10.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(pmName);
					mRemote.transact(Stub.TRANSACTION_disableAdminPermission, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean enableMultiUser() throws RemoteException {
				// The request holds just the token; the reply holds the header and the 1/0 flag.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_enableMultiUser, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean disableMultiUser() throws RemoteException {
				// The counterpart of enableMultiUser, with the same empty request under code 12.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_disableMultiUser, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean enableDataSeparation() throws RemoteException {
				// The request is empty apart from the token; the result follows the header in the
				// reply.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_enableDataSeparation, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean disableDataSeparation() throws RemoteException {
				// The counterpart of enableDataSeparation, sent under code 14.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_disableDataSeparation, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean addProtectedProcess(String process) throws RemoteException {
				// Sends one nullable process name under code 15.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(process);
					mRemote.transact(Stub.TRANSACTION_addProtectedProcess, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean removeProtectedProcess(String process) throws RemoteException {
				// Sends one process name under code 16, mirroring addProtectedProcess.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(process);
					mRemote.transact(Stub.TRANSACTION_removeProtectedProcess, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean deleteUserData(String user) throws RemoteException {
				// Sends the user name under code 17, separate from deleteUser's code 2.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					mRemote.transact(Stub.TRANSACTION_deleteUserData, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void clearLock() throws RemoteException {
				// A void call that still reads the reply header, so exceptions thrown by the
				// service surface here instead of being lost.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_clearLock, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void saveLockPassword(String password) throws RemoteException {
				// The password string is the only argument; nothing is read back after the
				// exception check.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(password);
					mRemote.transact(Stub.TRANSACTION_saveLockPassword, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean isLockPasswordEnabled() throws RemoteException {
				// No arguments are sent; the boolean comes back as an int flag.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_isLockPasswordEnabled, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public String getActiveUser() throws RemoteException {
				// The request is just the token; the reply carries a nullable string.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_getActiveUser, sourceData, outData, 0);
					outData.readException();
					// Returns null when the service returned null, since readString preserves
					// null.
					return outData.readString();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean isMultiUserEnabled() throws RemoteException {
				// The same empty-request, boolean-reply shape as isLockPasswordEnabled, under code
				// 22.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_isMultiUserEnabled, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean isDataSeparationEnabled() throws RemoteException {
				// Code 23 with an empty request and a 1/0 reply.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_isDataSeparationEnabled, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean setPassword(String user, String password) throws RemoteException {
				// user then password; the order must stay the same as in the Stub's two readString
				// calls for code 24.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					mRemote.transact(Stub.TRANSACTION_setPassword, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean login(String user, String password) throws RemoteException {
				// The same two-string layout as setPassword, sent under code 25.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					mRemote.transact(Stub.TRANSACTION_login, sourceData, outData, 0);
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
				// The timer int is written after both strings, matching the Stub's readInt that
				// comes after its two readString calls.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					sourceData.writeInt(timerSeconds);
					mRemote.transact(Stub.TRANSACTION_remoteLogin, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean logout() throws RemoteException {
				// Sends only the token; the reply carries a boolean flag.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_logout, sourceData, outData, 0);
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
				// Two strings under code 28, the same layout as login.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(user);
					sourceData.writeString(password);
					mRemote.transact(Stub.TRANSACTION_cachedLogin, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean hasAdminPermission() throws RemoteException {
				// Asks without any argument, unlike userHasAdminPermission, which sends a name.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_hasAdminPermission, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean userHasAdminPermission(String pmName) throws RemoteException {
				// Sends the single name argument under code 30.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(pmName);
					mRemote.transact(Stub.TRANSACTION_userHasAdminPermission, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean enableRemoteAuth() throws RemoteException {
				// No arguments are sent; the result comes back as a 1/0 int.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_enableRemoteAuth, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean disableRemoteAuth() throws RemoteException {
				// The counterpart of enableRemoteAuth, under code 32.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_disableRemoteAuth, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean isRemoteAuthEnabled() throws RemoteException {
				// Code 33 with an empty request; any nonzero reply int is read as true.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_isRemoteAuthEnabled, sourceData, outData, 0);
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
				// Writes url, port and protocol in that order. The Stub reads the two ints in the
				// same order, so they must not be swapped here.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeString(url);
					sourceData.writeInt(port);
					sourceData.writeInt(protocol);
					mRemote.transact(Stub.TRANSACTION_setServerCredentials, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public String getServerCredentials() throws RemoteException {
				// The reply carries a single nullable string after the header.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_getServerCredentials, sourceData, outData, 0);
					outData.readException();
					return outData.readString();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public List<String> getProtectedProcesses(int limit) throws RemoteException {
				// limit is the only argument, written as an int.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeInt(limit);
					mRemote.transact(Stub.TRANSACTION_getProtectedProcesses, sourceData, outData, 0);
					outData.readException();
					// As in getUsers, a null list from the service comes back as null.
					return outData.createStringArrayList();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public boolean setScreenUnlockAttempts(int attempts) throws RemoteException {
				// The attempt count is written as an int; the reply is a boolean flag.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					sourceData.writeInt(attempts);
					mRemote.transact(Stub.TRANSACTION_setScreenUnlockAttempts, sourceData, outData, 0);
					outData.readException();
					return outData.readInt() != 0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public int getScreenUnlockAttempts() throws RemoteException {
				// The request carries only the token.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_getScreenUnlockAttempts, sourceData, outData, 0);
					outData.readException();
					// Returns the raw int the Stub wrote, with no boolean conversion.
					return outData.readInt();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void closeActiveUserApplications() throws RemoteException {
				// A void call with no arguments; the header is still read so that service-side
				// errors are rethrown.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_closeActiveUserApplications, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void suspendDevice() throws RemoteException {
				// The same empty request and header-only reply as closeActiveUserApplications,
				// under code 40.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_suspendDevice, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void resumeDevice() throws RemoteException {
				// Code 41 with the same empty, void shape.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_resumeDevice, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void rebootDevice() throws RemoteException {
				// Code 42. The call blocks until the Stub writes its reply header.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					mRemote.transact(Stub.TRANSACTION_rebootDevice, sourceData, outData, 0);
					outData.readException();
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

			@Override
			public void addPreferredAct(IntentFilter filter, int match,
					ComponentName[] set, ComponentName activity) throws RemoteException {
				// Writes an optional filter, match, the component array and an optional activity,
				// in exactly the order the Stub's case for code 43 reads them.
				Parcel sourceData = Parcel.obtain();
				Parcel outData = Parcel.obtain();
				try {
					sourceData.writeInterfaceToken("com.zalvidor.emdk.multiuser.IMultiUserManager");
					// A null filter becomes a single 0 int. A present one becomes a 1 followed by
					// the filter's own serialized form, which the Stub rebuilds with
					// IntentFilter.CREATOR.
					if (filter != null) {
						sourceData.writeInt(1);
						filter.writeToParcel(sourceData, 0);
					} else {
						sourceData.writeInt(0);
					}
					sourceData.writeInt(match);
					// writeTypedArray writes the array length, or -1 for null, followed by the
					// elements; the Stub reads them back with createTypedArray.
					sourceData.writeTypedArray(set, 0);
					// The activity uses the same flag-then-body scheme. For example, a null
					// filter, match 5, a null set and a non-null activity give 0, 5, -1, 1
					// followed by the activity's fields.
					if (activity != null) {
						sourceData.writeInt(1);
						activity.writeToParcel(sourceData, 0);
					} else {
						sourceData.writeInt(0);
					}

					// The result is void, so only the header is checked after the transact.
					mRemote.transact(Stub.TRANSACTION_addPreferredAct, sourceData, outData, 0);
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
					// The same optional-filter encoding as addPreferredAct; the Stub decodes both
					// codes the same way.
					if (filter != null) {
						sourceData.writeInt(1);
						filter.writeToParcel(sourceData, 0);
					} else {
						sourceData.writeInt(0);
					}
					sourceData.writeInt(match);
					// A null array is sent as length -1 and arrives at the service as null.
					sourceData.writeTypedArray(set, 0);
					if (activity != null) {
						sourceData.writeInt(1);
						activity.writeToParcel(sourceData, 0);
					} else {
						sourceData.writeInt(0);
					}
					// Sent under code 44; the body layout is the same as for code 43.
					mRemote.transact(Stub.TRANSACTION_replacePreferredAct, sourceData, outData, 0);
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
					// The package name is the only argument, written as a nullable string.
					sourceData.writeString(pckg);
					mRemote.transact(Stub.TRANSACTION_clearPackagePreferredAct, sourceData, outData, 0);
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
					// Written as a 64-bit long; the Stub must read it with readLong to stay
					// aligned.
					sourceData.writeLong(timeout);
					mRemote.transact(Stub.TRANSACTION_gotoSleep, sourceData, outData, 0);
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
					// The final code, 47, sent with an empty request.
					mRemote.transact(Stub.TRANSACTION_isDsModeEnabled, sourceData, outData, 0);
					outData.readException();
					// Any nonzero int from the Stub reads as true.
					return outData.readInt()!=0;
				} finally {
					outData.recycle();
					sourceData.recycle();
				}
			}

		}
	}
}
