/*
 * Turns each IAppLockoutService call into a synchronous Binder transaction on a remote object.
 * Callers get an instance from IAppLockoutService.Stub.asInterface when the binder lives in
 * another process. Every method writes the interface token and its arguments to a data Parcel,
 * calls transact with the method's code, rethrows any exception the service reported, and decodes
 * the reply as a boolean or a string list. The only state is the wrapped IBinder, set once in the
 * constructor. Each call obtains and recycles its own pair of Parcels, so no Parcel is shared
 * between calls.
 */
package com.zalvidor.emdk.proxyframework;

/**
 * Client-side half of the Binder pair. Each method packs its arguments into a Parcel, sends them
 * under the matching TRANSACTION_ code and unpacks the reply. The order and types written here
 * must match what IAppLockoutService.Stub.onTransact reads for the same code, or the service sees
 * shifted or garbled values.
 */
class AppLockoutServiceProxy implements com.zalvidor.emdk.proxyframework.IAppLockoutService {
    /**
     * Remote end of the connection: every transact goes through it, and asBinder hands it back.
     */
    private android.os.IBinder mRemote;

    /**
     * Package-private: Stub.asInterface creates it only after checking that the binder is non-null
     * and that queryLocalInterface found no local implementation.
     */
    AppLockoutServiceProxy(android.os.IBinder remote) {
        mRemote = remote;
    }

    /**
     * Returns the wrapped remote binder, not the proxy itself, so the same remote object is used
     * wherever the interface is converted back to an IBinder.
     */
    public android.os.IBinder asBinder() {
        return mRemote;
    }

    //Get the interface descriptor
    public java.lang.String getInterfaceDescriptor() {
        // Must equal DESCRIPTOR in IAppLockoutService.Stub. The same string is written as the
        // interface token at the start of every call.
        return "com.zalvidor.emdk.proxyframework.IAppLockoutService";
    }

    /**
     * Steps shared by every method below: the token goes first so that enforceInterface in
     * Stub.onTransact can check it, and the arguments follow in declaration order. Flag 0 makes
     * transact block until the service has replied. readException must run before the result is
     * read, because the reply begins with the exception header.
     */
    public boolean addGroup(String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            // The literal repeats Stub.DESCRIPTOR, which is private to Stub; if the string
            // changes, it must change in both places or every call is rejected by
            // enforceInterface.
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_addGroup, data, reply, 0);
            // Rethrows an exception the service wrote into the reply. On success Stub wrote
            // writeNoException, which this consumes so that the next read lands on the result.
            reply.readException();
            // Stub writes 1 for true and 0 for false; any non-zero int is read as true here.
            _result = (0 != reply.readInt());
        } finally {
            // Recycled in finally so that a RemoteException from transact or readException does
            // not leak the pooled Parcels; reply and data go back even when no result was read.
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * Same layout as addGroup under its own code; onTransact reads the single string back as
     * _arg0.
     */
    public boolean deleteGroup(String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_deleteGroup, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * userName is written before groupName, and onTransact reads _arg0 then _arg1 in that order;
     * swapping either side would pass the group name as the user name.
     */
    public boolean addUserToGroup(String userName, String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(userName);
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_addUserToGroup, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public boolean deleteUserFromGroup(String userName, String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(userName);
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_deleteUserFromGroup, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * appName goes first and groupName second, matching _arg0 and _arg1 in the Stub case for this
     * code.
     */
    public boolean addApplicationToGroup(String appName, String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(appName);
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_addApplicationToGroup, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public boolean deleteApplicationFromGroup(String appName, String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(appName);
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_deleteApplicationFromGroup, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * No arguments, so the data Parcel holds only the interface token; the token is still
     * required, because onTransact enforces it for every code.
     */
    public boolean enableApplicationLock() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_enableApplicationLock, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public boolean disableApplicationLock() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_disableApplicationLock, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * After the exception header, the reply holds a list written by writeStringList.
     * createStringArrayList builds a new ArrayList from it and returns null when the service
     * returned null, so callers must handle a null list as well as an empty one.
     */
    public java.util.List<String> getGroups() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        java.util.List<String> _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_getGroups, data, reply, 0);
            reply.readException();
            // For a service result of ["a","b"], the reply holds the count 2 and then the two
            // strings, and this yields a new two-element list.
            _result = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * Writes groupName and then reads a string list, combining the argument layout of deleteGroup
     * with the reply layout of getGroups.
     */
    public java.util.List<String> getApplicationsInGroup(String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        java.util.List<String> _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_getApplicationsInGroup, data, reply, 0);
            reply.readException();
            _result = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public java.util.List<String> getUsersInGroup(String groupName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        java.util.List<String> _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(groupName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_getUsersInGroup, data, reply, 0);
            reply.readException();
            _result = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * The single argument here is a user name rather than a group name; the wire layout is the
     * same as in getUsersInGroup.
     */
    public java.util.List<String> getGroupsForUser(String userName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        java.util.List<String> _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(userName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_getGroupsForUser, data, reply, 0);
            reply.readException();
            _result = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public java.util.List<String> getPermittedApplicationsForUser(String userName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        java.util.List<String> _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(userName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_getPermittedApplicationsForUser, data, reply, 0);
            reply.readException();
            _result = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * Sends one string and gets back a boolean int. Like every method here, it blocks the calling
     * thread for the whole round trip.
     */
    public boolean isApplicationAllowed(String appPackageName) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            data.writeString(appPackageName);
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_isApplicationAllowed, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public boolean enableHomeKey() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_enableHomeKey, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    public boolean disableHomeKey() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_disableHomeKey, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }

    /**
     * Query with no arguments; the int reply is decoded as in addGroup.
     */
    public boolean isAppLockEnabled() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IAppLockoutService");
            mRemote.transact(IAppLockoutService.Stub.TRANSACTION_isAppLockEnabled, data, reply, 0);
            reply.readException();
            _result = (0 != reply.readInt());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return _result;
    }
}
