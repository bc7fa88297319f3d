package net.quaritor.mobicontrol.datacollection;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agentFor;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.inject.Injector;

import java.util.List;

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

/**
 * Data collection on a Samsung device: the configured collectors are scheduled, each run stores its
 * result, and an agent wipe clears the store and the schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    private static final String SCHEDULE = "net.quaritor.mobicontrol.settings.SettingsStorage.-27.60";

    @Test
    public void missedCallsAreCollectedOnTheirScheduleAndWipedWithTheAgent() {
        final Injector injector = agentFor(DeviceModel.SAMSUNG_MDM2);
        final long now = System.currentTimeMillis();
        set(injector, "DataCollection.Items", "2");
        set(injector, "DataCollection.Item0", "-27,0,1,60");
        set(injector, "DataCollection.Item1", "-99,0,1,60");
        set(injector, "DataCollection.S1", DateUtils.millisToFileTime(now - 60000) + "," + DateUtils.millisToFileTime(now + 86400000) + ",60");
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        assertFalse(schedules.contains(SCHEDULE));

        assertEquals(CommandStatus.OK, run(injector, "__reloadcollectionschedules"));
        assertTrue(schedules.contains(SCHEDULE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.schedule.ALARM",
                Uri.parse("schedule:" + SCHEDULE)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.schedule.ALARM",
                Uri.parse("schedule:net.quaritor.mobicontrol.settings.SettingsStorage.-99.60")));
        ShadowLooper.idleMainLooper();

        final DataCollectionEngine engine = injector.getInstance(DataCollectionEngine.class);
        final List<CollectedItem> missed = engine.getCollectedData(new CollectionItem(-27, 0, new net.quaritor.mobicontrol.schedule.DefaultSchedule("x")));
        assertEquals(1, missed.size());
        assertEquals(CollectionType.COLLECTION_TYPE_INT, missed.get(0).getItemType());
        assertEquals(4, missed.get(0).getBuffer().getLimit());
        assertTrue(engine.getCollectedData(new CollectionItem(-99, 0, new net.quaritor.mobicontrol.schedule.DefaultSchedule("x"))).isEmpty());

        injector.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.agentWipe");
        assertFalse(schedules.contains(SCHEDULE));
        assertTrue(engine.getCollectedData(new CollectionItem(-27, 0, new net.quaritor.mobicontrol.schedule.DefaultSchedule("x"))).isEmpty());
    }
}
