/*
 * A TrafficMonitor that triggers and serves network-usage collection. start records the start time
 * for the interface in SnapshotStore, keeps the listener and registers for network-changed
 * messages. Each such message then fires listener.onSchedule, so collection runs on network
 * changes as well as on its timer. collectUsage delegates to NetworkUsageCollector, and stop
 * deletes the snapshot sections and unregisters the receiver.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.traffic.snapshot.NetworkType;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficConstants;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficMonitor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

@Subscribe({ @ActionFilter("net.quaritor.mobicontrol.service.shut_down"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED") })
public class NetworkTrafficMonitor implements TrafficMonitor {

    private final NetworkUsageCollector networkUsageCollector;
    private final SnapshotStore snapshotStore;
    private final MessageBus messageBus;
    private final LogDispatcher logger;
    // Null until start is called; receive checks for that.
    private ScheduleListener listener;

    @Inject
    public NetworkTrafficMonitor(NetworkUsageCollector networkUsageCollector, SnapshotStore snapshotStore, MessageBus messageBus, LogDispatcher logger){
        this.networkUsageCollector = networkUsageCollector;
        this.snapshotStore = snapshotStore;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public void start(NetworkType interfaceName, ScheduleListener listener) {
        this.listener = listener;
        long timeStamp  = System.currentTimeMillis();
        logger.debugf("[Plus40NetworkTrafficProcessMonitor][start] Start time Stamp:%s , for interface:%s", timeStamp, interfaceName);
        // NetworkUsageCollector reads this same key through getLatestSnapshotTime, so this
        // timestamp becomes the start of the first usage window.
        snapshotStore.saveSnapshotTime(interfaceName, timeStamp);
        messageBus.registerReceiver("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED", this);
    }

    @Override
    public void stop() {
        // Deletes the sections named by the two TrafficConstants tags; SnapshotStore writes
        // timestamps under sections named after the NetworkType.
        snapshotStore.removeSnapshot(TrafficConstants.LOG_TAG);
        snapshotStore.removeSnapshot(TrafficConstants.LOG_TAG_EXTRA);
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED", this);
    }

    @Override
    public WireBuffer collectUsage(NetworkType networkType) throws CollectionException {

        logger.debugf("[Plus40NetworkTrafficProcessMonitor][collectUsage] for type:%s", networkType);
        return networkUsageCollector.getUsage(networkType);
    }

    @Override
    public void receive(Message2 msg) throws MessageException {
        logger.debugf("[Plus40NetworkTrafficProcessMonitor][receive] message:%s", msg.getAction());
        // The class is also subscribed to the shut-down message, but only network-changed is acted
        // on here.
        if (msg.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED")){

            // A network change before start is logged as an error instead of throwing.
            if (listener == null) {
                logger.errorf("[dc][NetworkTrafficProcessMonitor] listener should not be null");
            } else {
                listener.onSchedule();
            }
        }
    }
}
