/*
 * Reports the device's dropped-call count as a single int result, read fresh from DeviceInventory
 * on each collect and written through CallCountWriter.
 */
package net.quaritor.mobicontrol.datacollection;

import android.app.enterprise.DeviceInventory;

import com.google.inject.Inject;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.items.CallCountWriter;

public class DroppedCallsCollector extends CallCollector {
    /**
     * Negative type id for this collector; the sibling call collectors use -26 and -27.
     */
    public static final int DROPPED_CALLS_TYPE = -25;

    private final DeviceInventory deviceInventory;

    @Inject
    public DroppedCallsCollector(DeviceInventory deviceInventory) {
        this.deviceInventory = deviceInventory;
    }

    @Override
    public void reset() {
        super.reset();
        // The same resetCallsCount call is made by the missed-call and successful-call collectors
        // on their DeviceInventory.
        deviceInventory.resetCallsCount();
    }

    @Override
    public CollectionResult collect() {
        int userDeactivatedCallsCount = deviceInventory.getDroppedCallsCount();
        WireBuffer data = new WireBuffer();
        CallCountWriter.write(userDeactivatedCallsCount, data);
        return new CollectionResult(CollectionType.COLLECTION_TYPE_INT, data);
    }
}
