/*
 * Collects network traffic for one network chosen from an item's sub type. setup starts the
 * traffic monitor with that network and the schedule listener, collect returns the monitor's usage
 * as a buffer result, and reset stops the monitor. setListener must come before setup, since setup
 * hands the stored listener to the monitor.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.items.ListenerHolder;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.traffic.snapshot.NetworkType;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficMonitor;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the per-uid traffic of one network since the last collection: the item's sub type is
 * the network (0 Wi-Fi, 1 cellular, 2 cellular in roaming). A network change collects at once.
 */
public class TrafficCollector implements Collector, ListenerHolder {
    public static final int NETWORK_USAGE_TYPE = -28;

    private final TrafficMonitor monitor;
    private ScheduleListener listener;
    private NetworkType networkType = NetworkType.WiFi;

    @Inject
    public TrafficCollector(@NotNull final NetworkTrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void setListener(final ScheduleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setup(final CollectionItem item) {
        final NetworkType[] types = NetworkType.values();
        // Sub types outside the NetworkType range, such as -1 or 5, fall back to WiFi.
        networkType = item.getSubType() >= 0 && item.getSubType() < types.length ? types[item.getSubType()] : NetworkType.WiFi;
        monitor.start(networkType, listener);
    }

    @Override
    public void reset() {
        monitor.stop();
    }

    @Override
    public CollectionResult collect() throws CollectionException {
        // Uses the network chosen at the last setup.
        return new CollectionResult(CollectionType.COLLECTION_TYPE_BUFFER, monitor.collectUsage(networkType));
    }
}
