package com.zalvidor.emdk.proxyframework;

/**
 * Binder interface for the lockout service. Calls may cross processes, so each method throws
 * RemoteException when the remote side dies or the transaction fails. A list result read through
 * the proxy is null when the service returned a null list.
 */
public interface IAppLockoutService extends android.os.IInterface {
    public boolean addGroup(String groupName) throws android.os.RemoteException;

    public boolean deleteGroup(String groupName) throws android.os.RemoteException;

    public boolean addUserToGroup(String userName, String groupName) throws android.os.RemoteException;

    public boolean deleteUserFromGroup(String userName, String groupName) throws android.os.RemoteException;

    public boolean addApplicationToGroup(String appName, String groupName) throws android.os.RemoteException;

    public boolean deleteApplicationFromGroup(String appName, String groupName) throws android.os.RemoteException;

    public boolean enableApplicationLock() throws android.os.RemoteException;

    public boolean disableApplicationLock() throws android.os.RemoteException;

    public java.util.List<String> getGroups() throws android.os.RemoteException;

    public java.util.List<String> getApplicationsInGroup(String groupName) throws android.os.RemoteException;

    public java.util.List<String> getUsersInGroup(String groupName) throws android.os.RemoteException;

    public java.util.List<String> getGroupsForUser(String userName) throws android.os.RemoteException;

    public java.util.List<String> getPermittedApplicationsForUser(String userName) throws android.os.RemoteException;

    public boolean isApplicationAllowed(String appPackageName) throws android.os.RemoteException;

    public boolean enableHomeKey() throws android.os.RemoteException;

    public boolean disableHomeKey() throws android.os.RemoteException;

    public boolean isAppLockEnabled() throws android.os.RemoteException;
}
