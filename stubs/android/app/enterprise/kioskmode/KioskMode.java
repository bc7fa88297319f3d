// Stand-in for Samsung's kiosk mode (android.app.enterprise.kioskmode.KioskMode), which no registry serves.
// It keeps which hardware keys are blocked and whether multi-window mode is allowed.
package android.app.enterprise.kioskmode;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class KioskMode {

    private static final KioskMode INSTANCE = new KioskMode();

    private final Set<Integer> blockedKeys = new LinkedHashSet<>();
    private boolean multiWindowAllowed = true;

    public static KioskMode getInstance(final Context context) {
        return INSTANCE;
    }

    /** Blocks or unblocks the keys; answers the keys it changed, which is all of them. */
    public synchronized List<Integer> allowHardwareKeys(final List<Integer> keys, final boolean allow) {
        if (allow) {
            blockedKeys.removeAll(keys);
        } else {
            blockedKeys.addAll(keys);
        }
        return new ArrayList<>(keys);
    }

    public synchronized List<Integer> getAllBlockedHardwareKeys() {
        return new ArrayList<>(blockedKeys);
    }

    public synchronized void allowMultiWindowMode(final boolean allow) {
        multiWindowAllowed = allow;
    }

    public synchronized boolean isMultiWindowModeAllowed() {
        return multiWindowAllowed;
    }
}
