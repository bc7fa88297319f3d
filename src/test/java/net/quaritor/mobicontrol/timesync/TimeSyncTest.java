/*
 * Checks time sync on a plain Android device. ShadowClock replaces AlarmManager.setTime, so that
 * every time the agent sets lands in one static field, which the tests poll. The first test sends
 * a device-ready message whose settings carry the server time and zone. The second test points the
 * agent at an SNTP responder on loopback port 123, which answers a single request from its own
 * thread. Both tests reset the static clock to 0 before they check for a new value, because it is
 * shared across tests.
 */
package net.quaritor.mobicontrol.timesync;

import android.app.AlarmManager;
import android.os.Bundle;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimeZone;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.apache.commons.net.ntp.NtpMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Time sync on a plain Android device: time and zone from the deployment server's settings, or
 * from an SNTP server (a stand-in responder on loopback), set through the AlarmManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimeSyncTest.ShadowClock.class)
public class TimeSyncTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 3600000L;

    /** The device's clock, as the agent sets it. */
    @Implements(AlarmManager.class)
    public static class ShadowClock extends ShadowAlarmManager {
        /**
         * volatile because the agent writes it on its own thread while the test thread polls it.
         */
        static volatile long time;

        @Implementation
        protected void setTime(final long millis) {
            time = millis;
        }
    }

    /**
     * Takes settings as name, value pairs. deviceReady("A", "1", "B", "2") puts A=1 and B=2. An
     * odd number of arguments runs past the end of the array on the last name.
     */
    private static Message2 deviceReady(final String... settings) {
        final ParameterMap policy = new ParameterMap();
        for (int i = 0; i < settings.length; i += 2) {
            policy.putString(settings[i], settings[i + 1]);
        }
        final Bundle extras = new Bundle();
        extras.putString("settings", policy.serialize());
        return Message2.create(IntentActions.COMMMGR_CONFIG_DEVICE_READY, "", extras);
    }

    @Test
    public void deviceReadySetsTimeAndZoneFromTheServer() throws Exception {
        final Injector injector = agent();
        final long serverTime = 1500000000000L;
        // The server type 1 and the deployment sync type 2 select time from the server's settings.
        // SyncTimer carries serverTime converted to file time by DateUtils.millisToFileTime.
        injector.getInstance(MessageBus.class).sendMessage(deviceReady("TimeSyncServerType", "1", "DepServerTimeSyncType", "2",
                "TZ.DstName", "Asia/Tokyo", "TZ.StdName", "(UTC+05:30) Chennai",
                "SyncTimer", String.valueOf(DateUtils.millisToFileTime(serverTime))));

        assertTrue("time not set", await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return ShadowClock.time == serverTime;
            }
        }));
        // The zone follows the "(UTC+05:30)" prefix of TZ.StdName, not the Asia/Tokyo DstName. So
        // the raw offset is 5.5 hours, which is 19,800,000 ms.
        assertEquals("the name's UTC offset wins", TimeZone.getTimeZone("GMT+05:30").getRawOffset(), TimeZone.getDefault().getRawOffset());

        // This is cleared so that any setTime from the next command would show as a non-zero
        // value.
        ShadowClock.time = 0;
        set(injector, "TZ.StdName", "(UTC+25:00) Nowhere");
        assertEquals(CommandStatus.OK, run(injector, "apply timesync"));
        // The absence of a write cannot be awaited, so the test gives the agent a fixed half
        // second before it checks that the clock is still 0.
        Thread.sleep(500);
        assertEquals("a malformed offset sets nothing", 0, ShadowClock.time);
    }

    @Test
    public void applyTimesyncTakesTheTimeFromAnSntpServer() throws Exception {
        final Injector injector = agent();
        ShadowClock.time = 0;
        // The socket is bound before the agent is told to sync, so the request cannot arrive
        // before the responder is listening.
        final DatagramSocket server = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        answerOneSntpRequest(server);
        try {
            set(injector, "Info.TimeSyncServerType", "2");
            set(injector, "Info.DefaultSNTPServer", "127.0.0.1");
            final long before = System.currentTimeMillis();
            assertEquals(CommandStatus.OK, run(injector, "apply timesync"));
            assertTrue("time not set", await(new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return ShadowClock.time != 0;
                }
            }));
            // The responder answers an hour ahead. The time that was set must lie within 5 seconds
            // of the test's start plus HOUR.
            assertTrue(Math.abs(ShadowClock.time - before - HOUR) < 5000);
            assertEquals(CommandStatus.OK, run(injector, "apply timesync wipe"));
        } finally {
            // Closing the socket also ends the responder thread: a receive that is still blocked
            // then throws, and the catch ignores it.
            server.close();
        }
    }

    /**
     * A stand-in SNTP server: answers one request on the socket with the time an hour ahead.
     */
    public static void answerOneSntpRequest(final DatagramSocket server) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 48 bytes is the size of an NTP packet without extension fields. The request
                    // is read into the same array that is sent back.
                    final byte[] packet = new byte[48];
                    final DatagramPacket request = new DatagramPacket(packet, packet.length);
                    server.receive(request);
                    // The time in NTP seconds. 2,208,988,800 is the number of seconds from the NTP
                    // epoch (1900) to the Unix epoch (1970). HOUR / 1000 adds 3,600 seconds.
                    final double now = System.currentTimeMillis() / 1000.0 + 2208988800.0 + HOUR / 1000;
                    // The client's transmit timestamp (bytes 40 to 47) is echoed as the originate
                    // timestamp (bytes 24 to 31), as the client expects in a reply to its request.
                    System.arraycopy(packet, 40, packet, 24, 8);
                    // NTP header byte: leap indicator 0, version 3, mode 4 (server).
                    packet[0] = 0x1c;
                    // Stratum 1. A reply with stratum 0 would be a kiss-of-death packet, not a
                    // time.
                    packet[1] = 1;
                    // The receive timestamp (offset 32) and the transmit timestamp (offset 40) are
                    // both set to the shifted time.
                    NtpMessage.encodeTimestamp(packet, 32, now);
                    NtpMessage.encodeTimestamp(packet, 40, now);
                    server.send(new DatagramPacket(packet, packet.length, request.getSocketAddress()));
                } catch (Exception closed) {
                    // the test is over
                }
            }
        }).start();
    }
}
