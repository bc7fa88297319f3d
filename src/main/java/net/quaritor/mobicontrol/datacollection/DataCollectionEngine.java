/*
 * Drives data collection from bus messages: post-startup triggers start, and agent wipe
 * unschedules everything and clears the CollectionStore. start is a restart. It unschedules every
 * schedule recorded in activeSchedules, then builds a fresh collector and
 * ScheduleCollectionListener for each item of each group from the ScheduleProvider and hands the
 * schedule to CollectionScheduler. Listeners write results into the shared CollectionStore, which
 * the read methods here also serve. activeSchedules is the only record of what was scheduled, so
 * it must be filled in the same loop that schedules.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.datacollection.items.CollectorFactory;
import net.quaritor.mobicontrol.datacollection.items.ListenerHolder;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.Schedule;

@AutoRegister
public class DataCollectionEngine {

    private final ScheduleProvider scheduleProvider;
    private final LogDispatcher logger;
    private final CollectionStore collectionStore;
    private final CollectorFactory collectorFactory;
    private final CollectionScheduler scheduler;

    /**
     * We need to hold a list of currently active schedules so that in onAgentWipe, we can remove old schedules after an agent
     * wipe
     */
    private List<Schedule> activeSchedules;

    @Inject
    public DataCollectionEngine(@NotNull ScheduleProvider scheduleProvider,
                                @NotNull LogDispatcher logger,
                                @NotNull CollectionScheduler scheduler,
                                @NotNull CollectionStore collectionStore,
                                @NotNull CollectorFactory collectorFactory) {
        this.scheduleProvider = scheduleProvider;
        this.logger = logger;
        this.collectionStore = collectionStore;
        this.collectorFactory = collectorFactory;
        this.scheduler = scheduler;
        // Starts empty so a stop before the first start iterates nothing.
        this.activeSchedules = new LinkedList<Schedule>();
    }

    public Set<CollectionItem> getSchedules() {
        return scheduleProvider.getCollectionItems();
    }

    public Set<CollectionItem> getStoredSchedules() {
        return scheduleProvider.getStoredCollectionItems();
    }

    @Subscribe({ @ActionFilter("net.quaritor.mobicontrol.agentWipe")})
    public synchronized void onAgentWipe(Message2 msg) throws MessageException {
        // Schedules are removed before the stored data is cleared.
        stopCollection();
        removeAllStoredData();
    }

    @Subscribe({ @ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup")})
    public synchronized void onPostStartup(Message2 msg) throws MessageException {
        start();
    }

    private synchronized void removeAllStoredData() {
        logger.debug("[DataCollectionEngine][removeAllStoredData] - begin");
        collectionStore.clear();
        logger.debug("[DataCollectionEngine][removeAllStoredData] - end");
    }


    public void recordUsage(int encodingType, int encodingEntity, long dataUsed){
        collectionStore.recordUsage(encodingType, encodingEntity, dataUsed);
    }

    public List<CollectedItem> getCollectedData(CollectionItem item) {
        return collectionStore.getCollectedItems(item);
    }

    /**
     * Both the post-startup message and the reload command come through here. Because the tracked
     * schedules are removed first, a second call replaces the schedules rather than adding a
     * second copy of them.
     */
    public synchronized void start() {
        stopCollection();
        startCollection();
    }

    private synchronized void startCollection() {
        logger.debug("[DataCollectionEngine][start] - begin");
        // The old list is discarded only here; its schedules were already unscheduled by
        // stopCollection in start.
        activeSchedules = new LinkedList<Schedule>();
        for(CollectionGroup collectionGroup : scheduleProvider.getCollectionGroups()) {
            for(CollectionItem collectionItem : collectionGroup.getItems()) {
                Collector collector = collectorFactory.createCollector(collectionItem.getType());
                ScheduleCollectionListener listener = createListener(collectionGroup, collectionItem, collector);
                // Collectors that hold a listener get it before setup runs, so it is in place
                // during setup.
                if(collector instanceof ListenerHolder) {
                    ListenerHolder h = (ListenerHolder) collector;
                    h.setListener(listener);
                }
                collector.setup(collectionItem);
                // The scheduler may skip an inactive schedule, yet it is still tracked below;
                // unscheduling it later is harmless because of the scheduler's contains check.
                scheduler.schedule(collectionItem.getSchedule(), listener);
                activeSchedules.add(collectionItem.getSchedule());
            }
        }
        logger.debug("[DataCollectionEngine][start] - end");
    }

    private synchronized void stopCollection() {
        logger.debug("[DataCollectionEngine][stop] - begin");
        // The list is not cleared here, so after an agent wipe a later start unschedules the same
        // ids again, which the scheduler treats as a no-op.
        for(Schedule schedule : activeSchedules) {
            scheduler.unschedule(schedule);
        }
        logger.debug("[DataCollectionEngine][stop] - end");
    }

    private ScheduleCollectionListener createListener(CollectionGroup collectionGroup, CollectionItem collectionItem, Collector collector) {
        // Every listener of a group carries that group's scheduled time, which it stores beside
        // each item it saves.
        return new ScheduleCollectionListener(collectionItem, collector, collectionStore, logger, collectionGroup.getScheduledTime());
    }
}
