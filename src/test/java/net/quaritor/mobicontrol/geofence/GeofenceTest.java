/*
 * Configures one polygon fence with id 3 in the Geofencing settings, with an entry rule that names
 * a script. It then drives GPS fixes through Robolectric's location manager and checks the change
 * broadcasts, the script's effect, the stored alerts and their delivery. The agent starts offline,
 * so the alerts collect in GeofenceAlertStorage until connect; after that the server takes them
 * and the storage empties. Admin activation and the GPS feature and provider are set before the
 * apply, and the final wipe clears the Geofencing section.
 */
package net.quaritor.mobicontrol.geofence;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.quaritor.comm.AgentFixture;
import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Geofences: "apply geofence" watches the Geofencing policy's fences; entering runs the rule's script,
 * leaving raises the fence's default alert, each change is broadcast and the alerts wait offline.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    /**
     * Created inside the test and closed in tearDown.
     */
    private AgentFixture agent;

    @After
    public void tearDown() throws Exception {
        agent.close();
    }

    /**
     * A fix the given time after now (the location stand-in refuses moves faster than a vehicle).
     */
    private static Location at(final double latitude, final double longitude, final long laterMillis) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Both the wall time and elapsed realtime move ahead by laterMillis, so the fixes look
        // that far apart; for 3600000 the elapsed clock moves 3600000000000 ns.
        location.setTime(System.currentTimeMillis() + laterMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + laterMillis * 1000000L);
        return location;
    }

    @Test
    public void enteringAndLeavingAFenceRunTheRuleAndAlertTheServer() throws Exception {
        // The device services the host lacks, which the features that start with the agent use.
        agent();
        agent = new AgentFixture(false);
        set(agent.injector, "Geofencing.CurrentAlerts", "1");
        set(agent.injector, "Geofencing.ScheduleAlerts0", "x3");
        set(agent.injector, "Geofencing.A3", "0|0|entered.txt");
        set(agent.injector, "Geofencing.F3", "-79.7,43.5,-79.5,43.5,-79.5,43.7,-79.7,43.7");
        set(agent.injector, "Geofencing-Agent.FenceCooldownTime", "0");
        // The script is created in the agent's script directory under the name given by the A3
        // rule. Its single command writes Fence.State.
        final File script = new File(agent.injector.getInstance(Environment2.class).getScript("entered.txt"));
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "writeprivateprofstring Fence State entered".getBytes(StandardCharsets.UTF_8));
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(agent.injector));
        agent.injector.getInstance(AdminContext.class).activateAdmin();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Records every ACTION_CHANGE broadcast from here on, in order.
        final List<Message2> changes = record(agent.injector, GeofenceBroadcasts.ACTION_CHANGE);

        assertEquals(CommandStatus.OK, run(agent.injector, "apply geofence"));
        assertTrue("no entry", await(() -> {
            // The fix is re-sent on each poll until a change is recorded; (43.6, -79.6) is the
            // centre of the square.
            locations.simulateLocation(at(43.6, -79.6, 0));
            return !changes.isEmpty();
        }));
        assertEquals(GeofenceFence.STATE_ENTERED, changes.get(0).getExtras().getInt(GeofenceBroadcasts.EXTRA_FENCE_POSITION));
        // The change carries the fence's id, 3, from the F3 and A3 keys.
        assertEquals(3, changes.get(0).getExtras().getInt(GeofenceBroadcasts.EXTRA_FENCE_ID));
        final SettingsStorage settings = agent.injector.getInstance(SettingsStorage.class);
        // The rule's script has run once Fence.State reads entered.
        assertTrue(await(() -> "entered".equals(settings.getValue(StorageKey.create("Fence", "State")).getString().orNull())));

        // North of the fence, on the line of its east edge.
        assertTrue("no exit", await(() -> {
            // Latitude 44.0 is 0.3 degrees north of the top edge at 43.7 and 0.4 from the first
            // fix, about 44 km in the one hour between the two fixes.
            locations.simulateLocation(at(44.0, -79.5, 3600000));
            return changes.size() > 1;
        }));
        assertEquals(GeofenceFence.STATE_EXITED, changes.get(1).getExtras().getInt(GeofenceBroadcasts.EXTRA_FENCE_POSITION));

        final GeofenceAlertStorage pending = agent.injector.getInstance(GeofenceAlertStorage.class);
        // Each alert is stored after its change is broadcast.
        assertTrue(await(() -> pending.loadAll().size() == 2));
        // Connecting lets the stored alerts go to the server.
        agent.connect();
        NotifyMessage alert;
        do {
            alert = (NotifyMessage) agent.server.take(NotifyMessage.TYPE, AgentFixture.WAIT_MS);
            assertNotNull("no geofence alert", alert);
        } while (alert.getPayload().getInteger(GeofenceAlert.FENCE_ID_KEY) == null);
        assertEquals(3, (int) alert.getPayload().getInteger(GeofenceAlert.FENCE_ID_KEY));
        // Sent alerts are removed from storage.
        assertTrue(await(() -> pending.loadAll().isEmpty()));

        assertEquals(CommandStatus.OK, run(agent.injector, "apply geofence wipe"));
        // The wipe deletes every key in the Geofencing section, including the ones set above.
        assertTrue(await(() -> settings.getSection("Geofencing").getKeys().isEmpty()));
    }
}
