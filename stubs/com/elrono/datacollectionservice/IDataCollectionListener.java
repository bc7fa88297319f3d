// Stand-in for the AIDL interface through which the Data Collection Service (a separate program on
// the scanner device, package com.elrono.datacollectionservice) sends its events to a client.
package com.elrono.datacollectionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataCollectionListener extends IInterface {

    /**
     * @param eventString a JSON-RPC notification, e.g. {"method":"scanner.barcodeEvent","params":{...}}
     */
    void handleEvent(String eventString) throws RemoteException;

    /**
     * Client side of the callback; the stand-in service runs in the client's process and calls it
     * directly.
     */
    abstract class Stub extends Binder implements IDataCollectionListener {
        private static final String DESCRIPTOR = "com.elrono.datacollectionservice.IDataCollectionListener";

        /**
         * This stub has neither the onTransact nor the asInterface of a generated AIDL stub, so
         * handleEvent is reached only by direct calls.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
