/*
 * Local Binder implementation of BackupStream. The constructor attaches it under the descriptor,
 * so asInterface can return the same object from its IBinder.
 */
package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of {@link BackupStream}; the interface is handed out within the agent's process.
 */
public abstract class BackupSource extends Binder implements BackupStream {

    private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.BackupStream";

    protected BackupSource() {
        attachInterface(this, DESCRIPTOR);
    }

    public static BackupStream asInterface(final IBinder binder) {
        // A null binder gives null, and so does any binder whose local interface is missing or is
        // not a BackupStream.
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof BackupStream ? (BackupStream) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
