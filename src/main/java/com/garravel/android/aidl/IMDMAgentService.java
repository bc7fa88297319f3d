/*
 * Defines a two-call Binder contract. A caller passes a binder to Stub.asInterface and gets either
 * the in-process service object or a Proxy that packs arguments into a Parcel. On the service
 * side, Stub.onTransact unpacks the same layout, calls the abstract method and writes the
 * ServiceResponse back. Both sides must agree on the descriptor string, on the transaction numbers
 * and on each call's parcel layout.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the mail agent's MDM service: the MDM client registers with it and sends it
 * XML commands. Calls may cross processes, so each throws RemoteException when the transaction fails.
 */
public interface IMDMAgentService extends IInterface {

    ServiceResponse doRegister(RegisterRequest request) throws RemoteException;

    ServiceResponse doCommand(String command) throws RemoteException;

    /**
     * Service-side half: onTransact decodes each call, and asInterface wraps a remote binder in a
     * proxy that encodes them the same way.
     */
    abstract class Stub extends Binder implements IMDMAgentService {
        /**
         * The interface token that every proxy call writes and that enforceInterface checks; a
         * peer sending another string is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMAgentService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; renumbering them makes
         * peers built against the old numbering call the wrong method.
         */
        static final int TRANSACTION_doRegister = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_doCommand = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMDMAgentService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, calls go straight to the object with no
            // parceling at all.
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMDMAgentService ? (IMDMAgentService) local : new Proxy(binder);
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
            // Any other code goes to Binder's default handling, so the descriptor check below runs
            // only for the two known calls.
            if (code != TRANSACTION_doRegister && code != TRANSACTION_doCommand) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // For doRegister, a leading int flag is read first: 0 means a null request, and any
            // other value means the RegisterRequest fields follow, matching what the proxy writes.
            final ServiceResponse response = code == TRANSACTION_doRegister
                    ? doRegister(data.readInt() != 0 ? RegisterRequest.CREATOR.createFromParcel(data) : null)
                    : doCommand(data.readString());
            reply.writeNoException();
            ServiceResponse.writeNullable(reply, response);
            return true;
        }

        private static final class Proxy implements IMDMAgentService {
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
                // Writes the null marker the stub reads first; a null request sends only the token
                // and 0, and a real one sends 1 followed by its six fields.
                data.writeInt(request == null ? 0 : 1);
                if (request != null) {
                    request.writeToParcel(data, 0);
                }
                return ServiceResponse.transact(remote, TRANSACTION_doRegister, data);
            }

            @Override
            public ServiceResponse doCommand(final String command) throws RemoteException {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(command);
                return ServiceResponse.transact(remote, TRANSACTION_doCommand, data);
            }
        }
    }
}
