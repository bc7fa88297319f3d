// Stand-in for Samsung's device inventory (android.app.enterprise.DeviceInventory), which no registry serves. The call counters count nothing on the
// host, so they stay at what a reset leaves; external capacity is the host's external storage, or -1
// without one.
package android.app.enterprise;

import android.os.Environment;

import java.io.File;

public class DeviceInventory {

    public int getSuccessCallsCount() {
        // Nothing on the host ever raises these counters, so each stays 0 or at its last reset;
        // the real inventory counts the device's calls.
        return DeviceState.getInt("successCalls", 0);
    }

    public int getMissedCallsCount() {
        return DeviceState.getInt("missedCalls", 0);
    }

    public int getDroppedCallsCount() {
        return DeviceState.getInt("droppedCalls", 0);
    }

    public boolean resetCallsCount() {
        DeviceState.set("successCalls", 0);
        DeviceState.set("missedCalls", 0);
        return DeviceState.set("droppedCalls", 0);
    }

    public long getTotalCapacityExternal() {
        final File external = Environment.getExternalStorageDirectory();
        return external != null && external.exists() ? external.getTotalSpace() : -1;
    }
}
