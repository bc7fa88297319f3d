// Stand-in for the AIDL interface of the Data Collection Service, a separate program on the scanner
// device (bound with the action com.elrono.datacollectionservice.DataCollectionService).
package com.elrono.datacollectionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataCollectionService extends IInterface {

    /**
     * Runs one JSON-RPC 2.0 request and returns its JSON reply.
     */
    String execute(String request) throws RemoteException;

    void addDataCollectionListener(IDataCollectionListener listener) throws RemoteException;

    void removeDataCollectionListener(IDataCollectionListener listener) throws RemoteException;

    /**
     * Service side. The stand-in runs in the client's process, so asInterface hands back the
     * service object itself; a binder of another process is not served (null).
     */
    abstract class Stub extends Binder implements IDataCollectionService {
        private static final String DESCRIPTOR = "com.elrono.datacollectionservice.IDataCollectionService";

        /**
         * This stub does not override onTransact as a generated AIDL stub does, so transactions
         * through the binder never reach execute.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataCollectionService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataCollectionService ? (IDataCollectionService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
