/*
 * Reports the device's missed-call count as a single int result, read fresh from DeviceInventory
 * on each collect and written through CallCountWriter.
 */
package net.quaritor.mobicontrol.datacollection;

import android.app.enterprise.DeviceInventory;

import com.google.inject.Inject;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.items.CallCountWriter;

public class MissedCallsCollector extends CallCollector {
    public static final int MISSED_CALLS_TYPE = -27;

    private final DeviceInventory deviceInventory;

    @Inject
    public MissedCallsCollector(DeviceInventory deviceInventory) {
        this.deviceInventory = deviceInventory;
    }

    @Override
    public void reset() {
        super.reset();
        // Calls the same DeviceInventory resetCallsCount as the dropped-call and successful-call
        // collectors.
        deviceInventory.resetCallsCount();
    }

    @Override
    public CollectionResult collect() {
        int missedCallsCount = deviceInventory.getMissedCallsCount();
        WireBuffer data = new WireBuffer();
        CallCountWriter.write(missedCallsCount, data);
        return new CollectionResult(CollectionType.COLLECTION_TYPE_INT, data);
    }
}
