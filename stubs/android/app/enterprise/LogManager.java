// Stand-in for Samsung's device log control (android.app.enterprise.LogManager), which no registry serves.
// It keeps which logs (1 console, 2 file) are on and at what level; copying the device log stands in as the
// device: the request is recorded and nothing is written. Results: 0 done, -3 unknown log type.
package android.app.enterprise;

import android.os.ParcelFileDescriptor;

public final class LogManager {

    private static final int DONE = 0;
    private static final int INVALID_TYPE = -3;
    private static final int CONSOLE = 1;
    private static final int FILE = 2;

    private LogManager() {
    }

    private static boolean known(final int type) {
        return type == CONSOLE || type == FILE;
    }

    public static int enableLogging(final int type) {
        return known(type) && DeviceState.set("log" + type, true) ? DONE : INVALID_TYPE;
    }

    public static int disableLogging(final int type) {
        return known(type) && DeviceState.set("log" + type, false) ? DONE : INVALID_TYPE;
    }

    public static int setLogLevel(final int type, final int level) {
        return known(type) && DeviceState.set("logLevel" + type, level) ? DONE : INVALID_TYPE;
    }

    public static int copyLogs(final ParcelFileDescriptor target) {
        DeviceState.request("copyLogs");
        return DONE;
    }
}
