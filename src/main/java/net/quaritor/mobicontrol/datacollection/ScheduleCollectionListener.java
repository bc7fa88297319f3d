/*
 * Per-item bridge between the scheduler and a collector. Each firing runs the collector, wraps the
 * result with the item's type and subtype, and saves it with the group's scheduled time when it
 * has data. Removal from the scheduler resets the collector.
 */
package net.quaritor.mobicontrol.datacollection;

import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.ScheduleListener;

public class ScheduleCollectionListener implements ScheduleListener {

    private final CollectionItem item;
    private final Collector collector;
    private final CollectionStore collectionStore;
    private final LogDispatcher logger;
    private final long scheduledTime;

    ScheduleCollectionListener(CollectionItem item, Collector collector, CollectionStore collectionStore, LogDispatcher logger, long scheduledTime) {
        this.item = item;
        this.collector = collector;
        this.collectionStore = collectionStore;
        this.logger = logger;
        this.scheduledTime = scheduledTime;
    }

    @Override
    public synchronized void onSchedule() {
        try {
            CollectionResult result = collector.collect();
            CollectedItem collectedItem = new CollectedItem(item.getType(), item.getSubType(),
                    result.getType(), result.getData());

            // An empty result is dropped entirely, and no scheduled time is recorded for it.
            if (collectedItem.hasData()) { // skipping empty items
                collectionStore.saveItem(collectedItem);
                collectionStore.saveScheduledTime(collectedItem, scheduledTime);
            }
        } catch (CollectionException e) {
            logger.warningf("[dc][ScheduleCollectionListener][onSchedule] - Couldn't collect item [%s]. %s", item, e);
        }
    }

    @Override
    public void onRemove() {
        logger.debugf("[ScheduleCollectionListener][onRemove][item: %s] - cleaning up", item);
        // For the call-count collectors this also resets the device's call counters.
        collector.reset();
    }
}
