// Stand-in for the hidden Android install callback (android.content.pm.IPackageInstallObserver),
// which android-all 15 no longer holds. Only the members the agent implements.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /** Local side of the callback. */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        /**
         * This Stub never calls attachInterface, so queryLocalInterface on it gives null and
         * incoming transactions reach only Binder's default onTransact. An AIDL-generated Stub
         * attaches its descriptor when it is built and dispatches each call to the matching
         * method.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
