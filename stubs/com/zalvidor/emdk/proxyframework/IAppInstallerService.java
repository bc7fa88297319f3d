// Stand-in for the Zebra/Motorola MX app installer service interface
// (com.zalvidor.emdk.proxyframework.IAppInstallerService), which no registry serves and whose service is
// another program. Only the members the agent calls; with no installer program on the host,
// Stub.asInterface hands back only a local implementation.
package com.zalvidor.emdk.proxyframework;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppInstallerService extends IInterface {

    void installPackage(Uri packageUri, IPackageInstallObserver observer, int flags, String installerPackageName)
            throws RemoteException;

    void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) throws RemoteException;

    /** Local side of the interface. */
    abstract class Stub extends Binder implements IAppInstallerService {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IAppInstallerService";

        /**
         * Unlike an AIDL-generated Stub, this class has no onTransact, so a call arriving through
         * this binder from another process reaches none of the interface methods.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when the binder holds none. */
        public static IAppInstallerService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppInstallerService ? (IAppInstallerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
