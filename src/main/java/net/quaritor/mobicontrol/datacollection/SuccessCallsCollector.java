/*
 * Reports the device's successful-call count as a single int result, read fresh from
 * DeviceInventory on each collect and written through CallCountWriter.
 */
package net.quaritor.mobicontrol.datacollection;

import android.app.enterprise.DeviceInventory;

import com.google.inject.Inject;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.items.CallCountWriter;

public class SuccessCallsCollector extends CallCollector {
    public static final int SUCCESS_CALLS_TYPE = -26;

    private final DeviceInventory deviceInventory;

    @Inject
    public SuccessCallsCollector(DeviceInventory deviceInventory) {
        this.deviceInventory = deviceInventory;
    }

    @Override
    public void reset() {
        super.reset();
        // Calls the same DeviceInventory resetCallsCount as the dropped-call and missed-call
        // collectors.
        deviceInventory.resetCallsCount();
    }

    @Override
    public CollectionResult collect() {
        int successCallsCount = deviceInventory.getSuccessCallsCount();
        WireBuffer data = new WireBuffer();
        CallCountWriter.write(successCallsCount, data);

        return new CollectionResult(CollectionType.COLLECTION_TYPE_INT, data);
    }
}
