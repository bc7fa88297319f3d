package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Contract of a Binder service. Each method is a blocking cross-process call, and a
 * RemoteException means the call did not complete, for example because the hosting process died.
 * Boolean results cross as an int: 1 for true, 0 for false.
 */
public interface IMultiUserManager extends IInterface {
	public abstract boolean addUser(String name) throws RemoteException;

	public abstract boolean deleteUser(String name) throws RemoteException;

	public abstract List<String> getUsers() throws RemoteException;

	public abstract boolean getUserEnabled(String name) throws RemoteException;

	public abstract boolean enableUser(String name) throws RemoteException;

	public abstract boolean disableUser(String name) throws RemoteException;

	/**
	 * algoFormat is passed through as a plain int. The service decides which values it accepts;
	 * this side does no checking.
	 */
	public abstract boolean setUserPassword(String name, String password, int algoFormat) throws RemoteException;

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

	public abstract String getActiveUser() throws RemoteException;

	public abstract boolean isMultiUserEnabled() throws RemoteException;

	public abstract boolean isDataSeparationEnabled() throws RemoteException;

	public abstract boolean setPassword(String name, String password) throws RemoteException;

	public abstract boolean login(String user, String password) throws RemoteException;

	/**
	 * timerSeconds is sent unchanged as an int, with no range check on this side.
	 */
	public abstract boolean remoteLogin(String user, String password, int timerSeconds) throws RemoteException;

	public abstract boolean logout() throws RemoteException;

	public abstract boolean cachedLogin(String user, String password) throws RemoteException;

	public abstract boolean hasAdminPermission() throws RemoteException;

	public abstract boolean userHasAdminPermission(String pmName) throws RemoteException;

	public abstract boolean enableRemoteAuth() throws RemoteException;

	public abstract boolean disableRemoteAuth() throws RemoteException;

	public abstract boolean isRemoteAuthEnabled() throws RemoteException;

	public abstract boolean setServerCredentials(String url, int port, int protocol) throws RemoteException;

	public abstract String getServerCredentials() throws RemoteException;

	/**
	 * limit is forwarded as an int. The result can be null, because a null list survives the round
	 * trip as null.
	 */
	public abstract List<String> getProtectedProcesses(int limit) throws RemoteException;

	public abstract boolean setScreenUnlockAttempts(int attempts) throws RemoteException;

	public abstract int getScreenUnlockAttempts() throws RemoteException;

	public abstract void closeActiveUserApplications() throws RemoteException;

	public abstract void suspendDevice() throws RemoteException;

	public abstract void resumeDevice() throws RemoteException;

	public abstract void rebootDevice() throws RemoteException;

	/**
	 * Both filter and activity may be null. Each crosses the call behind a presence flag, so null
	 * is kept rather than turned into an empty object.
	 */
	public abstract void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	public abstract void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity) throws RemoteException;

	public abstract void clearPackagePreferredAct(String pckg) throws RemoteException;

	/**
	 * timeout is a long here and on the wire. Changing its type in one place only would misalign
	 * the read on the other side.
	 */
	public abstract void gotoSleep(long timeout) throws RemoteException;

	public abstract boolean isDsModeEnabled() throws RemoteException;

}
