/*
 * Configures data collection items through settings, then drives collection by broadcasting
 * schedule alarms and idling the main looper. It reads the results back from DataCollectionEngine
 * by collection type. The traffic test registers a network statistics service made of proxies
 * before the agent is built. The missed-call test uses the Samsung model and shows that schedules
 * appear only after "__reloadcollectionschedules" and are removed, with the stored data, by an
 * agent wipe.
 */
package net.quaritor.mobicontrol.datacollection;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.Uri;
import android.os.IInterface;

import com.google.inject.Injector;

import java.lang.reflect.Proxy;
import java.util.List;

import net.quaritor.crypto.WireBuffer;

import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Data collection: the configured collectors are scheduled, each run stores its result (per-uid
 * traffic, Samsung call counts), an item without a collector stores nothing, and an agent wipe
 * clears the store and the schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    /**
     * The schedule name the reload registers for the configured item "-27,0,1,60".
     */
    private static final String SCHEDULE = "net.quaritor.mobicontrol.settings.SettingsStorage.-27.60";

    private static void configure(final Injector injector, final String... items) {
        // Writes the item count, then Item0 onward, and a window S1 from one minute before now to
        // 86400000 ms (24 hours) after, both as file times.
        final long now = System.currentTimeMillis();
        set(injector, "DataCollection.Items", String.valueOf(items.length));
        for (int i = 0; i < items.length; i++) {
            set(injector, "DataCollection.Item" + i, items[i]);
        }
        set(injector, "DataCollection.S1", DateUtils.millisToFileTime(now - 60000) + "," + DateUtils.millisToFileTime(now + 86400000) + ",60");
    }

    private static void fire(final String... schedules) {
        for (final String schedule : schedules) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.schedule.ALARM",
                    Uri.parse("schedule:net.quaritor.mobicontrol.settings.SettingsStorage." + schedule)));
        }
        // One idle after all the broadcasts delivers every alarm sent in the loop.
        ShadowLooper.idleMainLooper();
    }

    private static List<CollectedItem> collected(final Injector injector, final int type) {
        // Looks up stored results by building a CollectionItem of the given type with
        // DefaultSchedule "any".
        return injector.getInstance(DataCollectionEngine.class).getCollectedData(
                new CollectionItem(type, 0, new net.quaritor.mobicontrol.schedule.DefaultSchedule("any")));
    }

    @Test
    public void trafficOfEachUidIsCollectedAfterStartup() throws Exception {
        // The device's network statistics service: two apps used Wi-Fi.
        final NetworkStats stats = new NetworkStats(0, 2).insertEntry("wlan0", 10123, 0, 0, 100, 1, 40, 1, 0)
                .insertEntry("wlan0", 10124, 0, 0, 7, 1, 3, 1, 0);
        // The session proxy answers getSummaryForAllUid with the two entries above and every other
        // call with null; the service proxy below hands out this session from openSession.
        final Object session = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INetworkStatsSession.class},
                (proxy, method, args) -> method.getName().equals("getSummaryForAllUid") ? stats : null);
        // Registered before agent() runs, so the agent's network statistics lookups reach these
        // proxies.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, (IInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{INetworkStatsService.class},
                (proxy, method, args) -> method.getName().equals("openSession") ? session : null));
        final Injector injector = agent();
        configure(injector, "-28,0,1,60", "-99,0,1,60");
        // The startup message comes before the alarms; the test then fires the traffic item's
        // schedule and that of -99, which has no collector.
        injector.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.lifecycle.post_startup");
        fire("-28.60", "-99.60");

        final List<CollectedItem> traffic = collected(injector, TrafficCollector.NETWORK_USAGE_TYPE);
        // Both uids end up in a single stored result for the traffic type.
        assertEquals(1, traffic.size());
        final WireBuffer report = traffic.get(0).getBuffer();
        assertEquals(0, report.readInt());
        assertEquals(3, report.readInt());
        // The item with no collector stores nothing, even though its schedule fired.
        assertTrue(collected(injector, -99).isEmpty());
    }

    @Test
    public void missedCallsAreCollectedOnTheirScheduleAndWipedWithTheAgent() {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM2);
        configure(injector, "-27,0,1,60");
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        // Writing the settings alone adds no schedule; the reload command below does.
        assertFalse(schedules.contains(SCHEDULE));

        assertEquals(CommandStatus.OK, run(injector, "__reloadcollectionschedules"));
        assertTrue(schedules.contains(SCHEDULE));
        fire("-27.60");

        final List<CollectedItem> missed = collected(injector, MissedCallsCollector.MISSED_CALLS_TYPE);
        assertEquals(1, missed.size());
        assertEquals(CollectionType.COLLECTION_TYPE_INT, missed.get(0).getItemType());
        // One INT result whose buffer limit is 4, the size of a single int.
        assertEquals(4, missed.get(0).getBuffer().getLimit());

        injector.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        // The wipe removes the schedule and the stored missed-call data together.
        assertFalse(schedules.contains(SCHEDULE));
        assertTrue(collected(injector, MissedCallsCollector.MISSED_CALLS_TYPE).isEmpty());
    }
}
