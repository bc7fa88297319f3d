/*
 * The caller starts a monitor for one network type with a schedule listener, then asks
 * collectUsage for the encoded usage, and calls stop when it is done. Because it extends
 * MessageReceiver, a monitor also takes the messages that interface defines.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.CollectionException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

/**
 * Watches the traffic of one network type for data collection.
 */
public interface TrafficMonitor extends MessageReceiver {

    /**
     * Starts counting from now; the listener is called when the network changes.
     */
    void start(NetworkType networkType, ScheduleListener listener);

    /**
     * Ends the counting begun by start.
     */
    void stop();

    /**
     * @return the usage since the last collection, as the collection report's data
     */
    WireBuffer collectUsage(NetworkType networkType) throws CollectionException;
}
