// Stand-in for the hidden Android mount service interface (android.os.storage.IMountService), which
// android-all 15 no longer holds. Only the members the agent calls; the host has no mount service, so
// Stub.asInterface hands back only a local implementation.
package android.os.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMountService extends IInterface {

    String getVolumeState(String mountPoint) throws RemoteException;

    boolean isUsbMassStorageConnected() throws RemoteException;

    boolean isUsbMassStorageEnabled() throws RemoteException;

    void setUsbMassStorageEnabled(boolean enable) throws RemoteException;

    int formatVolume(String mountPoint) throws RemoteException;

    int mountVolume(String mountPoint) throws RemoteException;

    void unmountVolume(String mountPoint, boolean force) throws RemoteException;

    void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException;

    int[] getStorageUsers(String path) throws RemoteException;

    StorageVolume[] getVolumeList() throws RemoteException;

    String[] getExternalVolumeList() throws RemoteException;

    boolean isExternalStorageEmulated() throws RemoteException;

    void registerListener(IMountServiceListener listener) throws RemoteException;

    /** Local side of the interface. */
    abstract class Stub extends Binder implements IMountService {
        private static final String DESCRIPTOR = "android.os.storage.IMountService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when the binder holds none. */
        public static IMountService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder with no local IMountService gives null here. An AIDL-generated asInterface
            // would instead wrap such a remote binder in a Proxy that forwards each call through
            // transact.
            return local instanceof IMountService ? (IMountService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
