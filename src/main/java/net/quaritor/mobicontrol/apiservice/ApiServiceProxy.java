/*
 * Client-side Binder proxy for IApiService, used when the service runs in another process.
 * executeScript packs the interface token and the script text into a parcel and sends transaction
 * code TRANSACTION_EXECUTE_SCRIPT to the remote binder.
 */
package net.quaritor.mobicontrol.apiservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ApiServiceProxy implements IApiService {
    private IBinder remote;

    ApiServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

    /**
     * Must match the descriptor that ApiServiceStub checks, or enforceInterface on the receiving
     * side rejects the call.
     */
    private static final String DESCRIPTOR = "net.quaritor.mobicontrol.apiservice.ApiService";
    static final int TRANSACTION_EXECUTE_SCRIPT = ApiServiceStub.TRANSACTION_EXECUTE_SCRIPT;

    @Override
    public void executeScript(final String commandText) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(commandText);
            remote.transact(TRANSACTION_EXECUTE_SCRIPT, data, reply, 0);
            // Rethrows any exception the service wrote into the reply; the finally block recycles
            // both parcels on every path.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
