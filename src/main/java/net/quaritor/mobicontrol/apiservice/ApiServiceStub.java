/*
 * Server-side Binder base for IApiService. Subclasses implement executeScript, and onTransact
 * unpacks incoming parcels and calls it. asInterface turns any IBinder into a usable IApiService:
 * the local object when it is in the same process, and an ApiServiceProxy otherwise.
 */
package net.quaritor.mobicontrol.apiservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ApiServiceStub extends Binder implements IApiService {
    private static final String DESCRIPTOR = "net.quaritor.mobicontrol.apiservice.ApiService";
    static final int TRANSACTION_EXECUTE_SCRIPT = 1;

    public ApiServiceStub() {
        // Registering under the descriptor lets queryLocalInterface find this object, which
        // asInterface relies on for calls within the same process.
        this.attachInterface(this, "net.quaritor.mobicontrol.apiservice.ApiService");
    }

    public static net.quaritor.mobicontrol.apiservice.IApiService asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        final IInterface iin = obj.queryLocalInterface("net.quaritor.mobicontrol.apiservice.ApiService");
        return ((iin != null) && (iin instanceof net.quaritor.mobicontrol.apiservice.IApiService)) ? (net.quaritor.mobicontrol.apiservice.IApiService) iin : new ApiServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
            throws RemoteException {
        final String descriptor = "net.quaritor.mobicontrol.apiservice.ApiService";
        // INTERFACE_TRANSACTION answers descriptor queries. The script transaction checks the
        // interface token, reads the script string, runs it and writes an empty success reply. Any
        // other code falls through to Binder's default handling.
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }

            case TRANSACTION_EXECUTE_SCRIPT: {
                data.enforceInterface(descriptor);
                final java.lang.String scriptText;
                scriptText = data.readString();
                this.executeScript(scriptText);
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
