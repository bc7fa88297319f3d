/*
 * Registers condition trees with the agent's ConditionMonitor and records every listener call as
 * "name=state" in changes. Fences are moved with "@fence" script commands. Custom data is changed
 * by setting a value and broadcasting the custom data reader's schedule alarm, followed by idling
 * the main looper so the broadcast is delivered. Assertions compare the recorded list in order, or
 * as a set where one event changes several trees at once.
 */
package net.quaritor.mobicontrol.conditions.rules;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.quaritor.mobicontrol.services.model.AndCondition;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.services.model.CustomDataCondition;
import net.quaritor.mobicontrol.services.model.GeofenceCondition;
import net.quaritor.mobicontrol.services.model.GeofenceTransition;
import net.quaritor.mobicontrol.services.model.NotCondition;
import net.quaritor.mobicontrol.services.model.OrCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Condition trees over geofence and custom data conditions tell their listeners each change of
 * their state, and nothing once unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty record
     * that every registration in it shares.
     */
    private final List<String> changes = new ArrayList<>();

    private static GeofenceCondition inside(final int fence) {
        final GeofenceCondition condition = new GeofenceCondition();
        condition.radius = fence;
        condition.transition = GeofenceTransition.INSIDE;
        return condition;
    }

    private static CustomDataCondition customData(final String name, final String value) {
        final CustomDataCondition condition = new CustomDataCondition();
        condition.name = name;
        condition.value = value;
        return condition;
    }

    private void register(final ConditionMonitor monitor, final String name, final Condition condition) {
        // Each state change of the named condition adds one entry, for example "either=true".
        monitor.register(name, condition, (id, active) -> changes.add(id + "=" + active));
    }

    @Test
    public void treesFollowTheFencesAndTheCustomData() {
        final Injector injector = agent();
        final ConditionMonitor monitor = injector.getInstance(ConditionMonitor.class);
        final AndCondition both = new AndCondition();
        both.conditions = Arrays.<Condition>asList(inside(3), customData("Mode", "ON"));
        final OrCondition either = new OrCondition();
        either.conditions = Arrays.<Condition>asList(inside(3), inside(4));
        final NotCondition away = new NotCondition();
        away.condition = inside(3);
        register(monitor, "both", both);
        register(monitor, "either", either);
        register(monitor, "away", away);

        run(injector, "@fence 3 inside");
        // Entering fence 3 makes only "either" true; "both" still lacks its custom data.
        assertEquals(Arrays.asList("either=true"), changes);
        set(injector, "CustomData.Mode", "on");
        // The alarm for CustomDataReaderSchedule makes the reader pick up the new value, and
        // idling the looper delivers the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.schedule.ALARM",
                Uri.parse("schedule:CustomDataReaderSchedule")));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("either=true", "both=true"), changes);

        changes.clear();
        run(injector, "@fence 3 outside");
        // Leaving fence 3 changes three trees at once, so only the set of changes is compared, not
        // their order.
        assertEquals(new HashSet<>(Arrays.asList("both=false", "either=false", "away=true")), new HashSet<>(changes));

        changes.clear();
        monitor.unregister("both");
        monitor.unregister("either");
        // With both and either unregistered, re-entering fence 3 is heard only by "away", which
        // turns false.
        run(injector, "@fence 3 inside");
        assertEquals(Arrays.asList("away=false"), changes);
    }

    @Test
    public void aConditionOnCustomDataStillHearsItAfterAnotherOnTheSameNameIsUnregistered() {
        final Injector injector = agent();
        final ConditionMonitor monitor = injector.getInstance(ConditionMonitor.class);
        // Two registrations watch the same custom data name; removing the first must not stop the
        // second from being told of the change.
        register(monitor, "first", customData("Shift", "ON"));
        register(monitor, "second", customData("Shift", "ON"));
        monitor.unregister("first");

        set(injector, "CustomData.Shift", "on");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.schedule.ALARM",
                Uri.parse("schedule:CustomDataReaderSchedule")));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("second=true"), changes);
    }
}
