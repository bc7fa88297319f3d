// Stand-in for the hidden Android mount service callback (android.os.storage.IMountServiceListener),
// which android-all 15 no longer holds. Only the members the agent implements.
package android.os.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMountServiceListener extends IInterface {

    void onUsbMassStorageConnectionChanged(boolean connected);

    void onStorageStateChanged(String path, String oldState, String newState);

    /** Local side of the callback. */
    abstract class Stub extends Binder implements IMountServiceListener {
        /**
         * As in the install observer, this Stub attaches no descriptor, so queryLocalInterface on
         * it gives null and it does not dispatch transactions the way an AIDL-generated Stub does.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
