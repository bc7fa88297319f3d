/*
 * Local Binder implementation of RestoreStream. The constructor attaches it under the descriptor,
 * so asInterface can return the same object from its IBinder.
 */
package net.quaritor.mobicontrol.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of {@link RestoreStream}; the interface is handed out within the agent's process.
 */
public abstract class RestoreTarget extends Binder implements RestoreStream {

    private static final String DESCRIPTOR = "net.quaritor.mobicontrol.backup.RestoreStream";

    protected RestoreTarget() {
        attachInterface(this, DESCRIPTOR);
    }

    public static RestoreStream asInterface(final IBinder binder) {
        // A null binder gives null, and so does any binder whose local interface is missing or is
        // not a RestoreStream.
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof RestoreStream ? (RestoreStream) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
