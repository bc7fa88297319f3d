/*
 * Checks how the agent answers the server's location requests, and how the device configuration
 * sets the locate timeout. `setUp` connects an `AgentFixture` and makes GPS available in
 * Robolectric, both as a system feature and as an enabled provider. `request` sends an
 * `LbsReport.TYPE` message from the fixture's server end. The tests then either feed fixes through
 * the shadow `LocationManager` or wait, and they read the agent's replies with
 * `agent.server.take`, which returns null when nothing of that type arrives within the given
 * milliseconds. `tearDown` closes the fixture after every test.
 */
package net.quaritor.mobicontrol.lbs;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;

import net.quaritor.comm.AgentFixture;
import net.quaritor.crypto.WireBuffer;
import net.quaritor.message.CommMessage;
import net.quaritor.message.LbsReport;
import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.datacollection.LocateTimeoutSettings;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The server's location requests (message 35): one locate answered with the position or, past its
 * timeout, with a location timeout error; and the locate timeout the device configuration sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LbsTest {
    /**
     * Opened by `setUp` and closed by `tearDown`, so each test gets its own connection; its
     * `server` field both sends requests and takes replies by message type.
     */
    private AgentFixture agent;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        agent = new AgentFixture(false);
        agent.connect();
        final Context context = RuntimeEnvironment.getApplication();
        // The code under test sees GPS only when both the package feature and the enabled provider
        // are set.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    private void request(final int command, final int interval) throws IOException {
        request(command, interval, 0);
    }

    /**
     * The payload is always three ints in the order command, interval, period; the two-argument
     * form sends a period of 0.
     */
    private void request(final int command, final int interval, final int period) throws IOException {
        agent.server.send(new CommMessage(null, LbsReport.TYPE) {
            @Override
            protected void writePayload(final WireBuffer out) {
                out.writeInt(command);
                out.writeInt(interval);
                out.writeInt(period);
            }
        });
    }

    @Test
    public void locateIsAnsweredWithThePosition() throws Exception {
        request(4, 60);
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(43.6);
        location.setLongitude(-79.6);
        final CommMessage[] answer = new CommMessage[1];
        // The fix is simulated again on every poll, so it reaches the agent whenever its listener
        // gets registered after the request arrives; each poll waits at most 100 ms for a reply.
        assertTrue(await(() -> {
            locations.simulateLocation(location);
            try {
                answer[0] = agent.server.take(LbsReport.TYPE, 100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return answer[0] != null;
        }));
        final WireBuffer body = (WireBuffer) answer[0].getPayload();
        // The first 12 bytes of the reply are skipped; latitude and then longitude follow, each as
        // the raw long bits of a double.
        body.setPosition(12);
        assertEquals(43.6, Double.longBitsToDouble(body.readLong()), 1e-9);
        assertEquals(-79.6, Double.longBitsToDouble(body.readLong()), 1e-9);
    }

    @Test
    public void periodicReportsStopOnRequest() throws Exception {
        // Sends command 5 with interval 60000 and period 200; reports are then counted until at
        // least two have arrived.
        request(5, 60000, 200);
        final int[] reports = new int[1];
        final long[] later = new long[1];
        assertTrue(await(() -> {
            final Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(43.6);
            location.setLongitude(-79.6);
            // Each simulated fix is moved 1000 ms further ahead in both wall time and elapsed
            // time, so every fix is newer than the last. On the third poll, for example, `later`
            // is 3000, which adds 3,000,000,000 ns to the elapsed time.
            later[0] += 1000;
            location.setTime(System.currentTimeMillis() + later[0]);
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + later[0] * 1000000L);
            locations.simulateLocation(location);
            try {
                reports[0] += agent.server.take(LbsReport.TYPE, 100) == null ? 0 : 1;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return reports[0] >= 2;
        }));
        // After command 6, the sleep and the drain loop pick up any reports already under way, so
        // the final null check can only fail on a report caused by the fix sent after the stop.
        request(6, 0);
        Thread.sleep(500);
        while (agent.server.take(LbsReport.TYPE, 300) != null) {
            reports[0]++;
        }
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        // This time is 1000 ms past every earlier fix, so it is the newest; no report may follow
        // it within a second.
        location.setTime(System.currentTimeMillis() + later[0] + 1000);
        locations.simulateLocation(location);
        assertNull(agent.server.take(LbsReport.TYPE, 1000));
    }

    @Test
    public void locateWithoutAFixReportsTheTimeout() throws Exception {
        // No fix is ever simulated here. The loop skips every other notification until the
        // location timeout text arrives, and `assertNotNull` fails the test if none comes within
        // `WAIT_MS`.
        request(4, 11);
        NotifyMessage error;
        do {
            error = (NotifyMessage) agent.server.take(NotifyMessage.TYPE, AgentFixture.WAIT_MS);
            assertNotNull("no timeout error", error);
        } while (!error.getText().equals(RuntimeEnvironment.getApplication().getString(
                net.quaritor.mobicontrol.common.StringResourceIds.str_eventlog_action_location_timeout)));
    }

    @Test
    public void deviceConfigurationSetsTheLocateTimeoutAndWipeClearsIt() {
        // The `settings` extra carries the configuration string. After the device-ready message
        // the timeout reads 25000, and after the wipe message it reads 40000 again.
        final MessageBus bus = agent.injector.getInstance(MessageBus.class);
        final LocateTimeoutSettings settings = agent.injector.getInstance(LocateTimeoutSettings.class);
        final Bundle extras = new Bundle();
        extras.putString("settings", "LocateTimeout=25000;");
        bus.sendMessage(new Message2("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY", "", extras));
        assertEquals(25000, settings.getTimeout());
        bus.sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertEquals(40000, settings.getTimeout());
    }
}
