/*
 * Declares the app lockout operations as a Binder interface, and in the nested Stub the
 * service-side dispatcher that reads each call from a Parcel and runs the implementation. A
 * service subclasses Stub and implements the abstract methods. Clients convert an IBinder with
 * Stub.asInterface, which returns the local object in the same process and an
 * AppLockoutServiceProxy otherwise. Proxy and Stub share the transaction codes and the descriptor
 * string. Each case in onTransact reads arguments in the order the proxy writes them, then replies
 * with an exception header followed by an int for a boolean or a string list.
 */
package com.zalvidor.emdk.proxyframework;

/**
 * Each method is a synchronous remote call when reached through the proxy; RemoteException reports
 * a failed transaction, and boolean results travel as the ints 1 or 0.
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

    /**
     * List results reach the caller as new lists built from the reply, and they can be null when
     * the implementation returns null, because writeStringList and createStringArrayList carry the
     * null through.
     */
    public java.util.List<String> getGroups() throws android.os.RemoteException;

    public java.util.List<String> getApplicationsInGroup(String groupName) throws android.os.RemoteException;

    public java.util.List<String> getUsersInGroup(String groupName) throws android.os.RemoteException;

    public java.util.List<String> getGroupsForUser(String userName) throws android.os.RemoteException;

    public java.util.List<String> getPermittedApplicationsForUser(String userName) throws android.os.RemoteException;

    public boolean isApplicationAllowed(String appPackageName) throws android.os.RemoteException;

    public boolean enableHomeKey() throws android.os.RemoteException;

    public boolean disableHomeKey() throws android.os.RemoteException;

    public boolean isAppLockEnabled() throws android.os.RemoteException;

    /**
     * Abstract so that the service supplies every interface method. As a Binder, an instance can
     * be handed to clients as an IBinder, and it receives their calls through onTransact.
     */
    public static abstract class Stub extends android.os.Binder implements com.zalvidor.emdk.proxyframework.IAppLockoutService {

        //Class Name
        private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IAppLockoutService";

        // Transactions

        static final int TRANSACTION_addGroup                       = 0x00000001;
        /**
         * Codes run one by one from 1, which is Binder.FIRST_CALL_TRANSACTION. Proxy and Stub must
         * be built with the same values; renumbering or reusing a code sends a client built
         * against the old numbers to the wrong case.
         */
        static final int TRANSACTION_deleteGroup                    = 0x00000002;
        static final int TRANSACTION_addUserToGroup                 = 0x00000003;
        static final int TRANSACTION_deleteUserFromGroup            = 0x00000004;
        static final int TRANSACTION_addApplicationToGroup          = 0x00000005;
        static final int TRANSACTION_deleteApplicationFromGroup     = 0x00000006;
        static final int TRANSACTION_enableApplicationLock          = 0x00000007;
        static final int TRANSACTION_disableApplicationLock         = 0x00000008;
        static final int TRANSACTION_getGroups                      = 0x00000009;
        static final int TRANSACTION_getApplicationsInGroup         = 0x0000000A;
        static final int TRANSACTION_getUsersInGroup                = 0x0000000B;
        static final int TRANSACTION_getGroupsForUser               = 0x0000000C;
        static final int TRANSACTION_getPermittedApplicationsForUser = 0x0000000D;
        static final int TRANSACTION_isApplicationAllowed           = 0x0000000E;
        static final int TRANSACTION_enableHomeKey                  = 0x0000000F;
        static final int TRANSACTION_disableHomeKey                 = 0x00000010;
        static final int TRANSACTION_isAppLockEnabled               = 0x00000011;

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
         * in asInterface return it directly for callers in the same process, with no Parcel
         * traffic.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zalvidor.emdk.proxyframework.IAppLockoutService interface,
         * generating a proxy if needed.
         */
        public static com.zalvidor.emdk.proxyframework.IAppLockoutService asInterface(android.os.IBinder obj) {

            // Null in, null out, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }

            // Returns the object registered by attachInterface when the binder is local; for a
            // remote binder it returns null and a proxy is built. The instanceof check keeps a
            // different object registered under the same descriptor from being cast.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.zalvidor.emdk.proxyframework.IAppLockoutService))) {
                return ((com.zalvidor.emdk.proxyframework.IAppLockoutService) iin);
            }

            // A new proxy is created on every call; nothing is cached.
            return new com.zalvidor.emdk.proxyframework.AppLockoutServiceProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, whereas the proxy returns the remote one it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {

            // Each case checks the token, reads the arguments in proxy order, and calls the
            // abstract method. It then writes the no-exception header followed by the result, and
            // returns true to mark the code as handled.
            switch (code) {

                // Answers the framework's descriptor query for this binder; it needs no token
                // check and writes only the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_addGroup: {
                    // Reads the token the proxy wrote first and throws SecurityException if it
                    // does not match DESCRIPTOR, so a Parcel meant for another interface is
                    // rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.addGroup(_arg0);
                    // The proxy's readException consumes this header. Writing the result before it
                    // would make the client read the result as a header.
                    reply.writeNoException();
                    // true becomes 1 and false 0. For example, a successful addGroup replies with
                    // the header and then int 1, which the proxy turns back into true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_deleteGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.deleteGroup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_addUserToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    java.lang.String _arg1;
                    _arg0 = data.readString();
                    // _arg0 is the user and _arg1 is the group, in the order that addUserToGroup
                    // on the proxy writes them.
                    _arg1 = data.readString();
                    boolean _result = this.addUserToGroup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_deleteUserFromGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    java.lang.String _arg1;
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    boolean _result = this.deleteUserFromGroup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_addApplicationToGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    java.lang.String _arg1;
                    // _arg0 is the application name and _arg1 is the group, matching the proxy's
                    // write order.
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    boolean _result = this.addApplicationToGroup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_deleteApplicationFromGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    java.lang.String _arg1;
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    boolean _result = this.deleteApplicationFromGroup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_enableApplicationLock: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing to read after the token, since the proxy writes no arguments for
                    // this code.
                    boolean _result = this.enableApplicationLock();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_disableApplicationLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.disableApplicationLock();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_getGroups: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<String> _result = this.getGroups();
                    reply.writeNoException();
                    // writeStringList writes the size and then each string, or -1 for a null list,
                    // which createStringArrayList on the proxy turns back into null.
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_getApplicationsInGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<String> _result = this.getApplicationsInGroup(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_getUsersInGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<String> _result = this.getUsersInGroup(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_getGroupsForUser: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<String> _result = this.getGroupsForUser(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_getPermittedApplicationsForUser: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<String> _result = this.getPermittedApplicationsForUser(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_isApplicationAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // The package name read here is passed unchanged to the implementation; the
                    // result goes back as 1 or 0.
                    boolean _result = this.isApplicationAllowed(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_enableHomeKey: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.enableHomeKey();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_disableHomeKey: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.disableHomeKey();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_isAppLockEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Last code in the table. A new method needs a new code, a case here, and a
                    // proxy method that writes the same layout.
                    boolean _result = this.isAppLockEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }

            // Codes outside this switch go to Binder.onTransact, which handles the framework's own
            // codes and returns false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
