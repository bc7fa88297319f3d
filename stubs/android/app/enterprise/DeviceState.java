// Part of the stand-in for Samsung's enterprise device management (android.app.enterprise.*), which no
// registry serves: the one device-wide state behind all its policy objects. Restrictions and settings keep
// what they are given (a restriction set is a restriction read back); device functions (reboot, wipe,
// power off ...) are only recorded here, as the device stands in for them.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DeviceState {

    private static final Map<String, Object> VALUES = new HashMap<>();
    private static final List<String> REQUESTS = new ArrayList<>();

    private DeviceState() {
    }

    static synchronized boolean get(final String key, final boolean unset) {
        final Object value = VALUES.get(key);
        return value == null ? unset : (Boolean) value;
    }

    static synchronized int getInt(final String key, final int unset) {
        final Object value = VALUES.get(key);
        return value == null ? unset : (Integer) value;
    }

    static synchronized String getString(final String key, final String unset) {
        final Object value = VALUES.get(key);
        return value == null ? unset : (String) value;
    }

    /** Stores the value; answers true, as the device took it. */
    static synchronized boolean set(final String key, final Object value) {
        VALUES.put(key, value);
        return true;
    }

    /** Records a device function the stand-in does not carry out; answers true, as it was taken. */
    static synchronized boolean request(final String what) {
        REQUESTS.add(what);
        return true;
    }
}
