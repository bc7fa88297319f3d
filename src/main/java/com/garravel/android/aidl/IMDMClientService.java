/*
 * Follows the same Binder pattern as the agent interface, with four calls. asInterface returns the
 * in-process object or a Proxy. The Proxy writes the descriptor and arguments and hands the parcel
 * to ServiceResponse.transact. Stub.onTransact checks the descriptor, reads the arguments in the
 * same order, calls the abstract method and writes back the response. The two single-string calls
 * share one encoding path in the proxy, and requestConfig sends no argument.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the MDM client's service that the mail agent calls: registration replies,
 * configuration results and requests. Calls may cross processes, so each throws RemoteException when
 * the transaction fails.
 */
public interface IMDMClientService extends IInterface {

    ServiceResponse doRegister(RegisterRequest request) throws RemoteException;

    ServiceResponse configComplete(String configXml) throws RemoteException;

    ServiceResponse doCommand(String command) throws RemoteException;

    ServiceResponse requestConfig() throws RemoteException;

    /**
     * Service-side half: onTransact decodes each call, and asInterface wraps a remote binder in a
     * proxy that encodes them the same way.
     */
    abstract class Stub extends Binder implements IMDMClientService {
        /**
         * Differs from the agent's descriptor, so a call sent to the wrong kind of service is
         * rejected by enforceInterface instead of being decoded.
         */
        private static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMClientService";
        /**
         * Proxy and stub both use these constants; adding a call means appending a new number,
         * because shifting existing ones would make older peers invoke the wrong method.
         */
        static final int TRANSACTION_doRegister = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_configComplete = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_doCommand = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_requestConfig = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMDMClientService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process returns the object itself, so its calls skip parceling.
            return local instanceof IMDMClientService ? (IMDMClientService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Assigned in every case that reaches the reply; the default case returns before the
            // variable is used.
            final ServiceResponse response;
            switch (code) {
                case TRANSACTION_doRegister:
                    // Each case checks the token itself, so an unknown code reaches the superclass
                    // without the check.
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same null flag the proxy's doRegister writes: an int 0 stands for a
                    // null request.
                    response = doRegister(data.readInt() != 0 ? RegisterRequest.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_configComplete:
                    data.enforceInterface(DESCRIPTOR);
                    response = configComplete(data.readString());
                    break;
                case TRANSACTION_doCommand:
                    data.enforceInterface(DESCRIPTOR);
                    response = doCommand(data.readString());
                    break;
                case TRANSACTION_requestConfig:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads nothing after the token, matching a proxy parcel that holds only the
                    // descriptor.
                    response = requestConfig();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Standard AIDL reply order: the no-exception header first, then the result.
            reply.writeNoException();
            ServiceResponse.writeNullable(reply, response);
            return true;
        }

        private static final class Proxy implements IMDMClientService {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ServiceResponse doRegister(final RegisterRequest request) throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Flag 0 for a null request; flag 1 followed by the six RegisterRequest fields
                // otherwise.
                data.writeInt(request == null ? 0 : 1);
                if (request != null) {
                    request.writeToParcel(data, 0);
                }
                return ServiceResponse.transact(remote, TRANSACTION_doRegister, data);
            }

            @Override
            public ServiceResponse configComplete(final String configXml) throws RemoteException {
                // configComplete and doCommand differ only in their code, so both go through call.
                return call(TRANSACTION_configComplete, configXml);
            }

            @Override
            public ServiceResponse doCommand(final String command) throws RemoteException {
                return call(TRANSACTION_doCommand, command);
            }

            @Override
            public ServiceResponse requestConfig() throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return ServiceResponse.transact(remote, TRANSACTION_requestConfig, data);
            }

            /**
             * Packs the token and one string, which may be null, under the given code; the stub
             * reads it back with readString.
             */
            private ServiceResponse call(final int code, final String argument) throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(argument);
                return ServiceResponse.transact(remote, code, data);
            }
        }
    }
}
