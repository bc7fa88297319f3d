/*
 * Local Binder implementation of BackupProviderInterface. The constructor attaches the object
 * under its descriptor, and asInterface recovers that object from an IBinder only when
 * queryLocalInterface finds it.
 */
package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of {@link BackupProviderInterface}; the interface is handed out within the agent's process.
 */
public abstract class BackupProvider extends Binder implements BackupProviderInterface {

    private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.BackupProviderInterface";

    protected BackupProvider() {
        attachInterface(this, DESCRIPTOR);
    }

    public static BackupProviderInterface asInterface(final IBinder binder) {
        // A null binder gives null, and so does a binder with no matching local interface, such as
        // a proxy from another process.
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof BackupProviderInterface ? (BackupProviderInterface) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
