/*
 * Tests speed lockdown in `SpeedLbsProviderClient`, which switches between the speed profile and
 * the general profile as fixes arrive. Each client is built with a clock that returns the `now`
 * field, so time moves only when `drive` advances it before passing a fix with the given speed.
 * The switcher set on the client records each switch as the profile's file name and the script,
 * and the tests count and compare those entries. One test instead starts `SpeedLbsProvider` and
 * reads the GPS request it registers.
 */
package net.quaritor.mobicontrol.lockdown.speed;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.quaritor.mobicontrol.lbs.LocationEvent;
import net.quaritor.mobicontrol.lockdown.LockdownTemplateService2;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Speed lockdown: above Speed.Threshold for Engage seconds the speed profile (mcspeed.htz) and its
 * script take over, and Disengage seconds below it bring the general profile back, inside the
 * StartTime-EndTime window only.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedLockdownTest {
    /**
     * Switches in the order made, each written as "<profile file> <script>".
     */
    private final List<String> switches = new ArrayList<>();
    private Injector injector;
    /**
     * `setUp` puts this at noon today, which lies outside the 08:00 to 09:30 window one test sets.
     */
    private long now;

    @Before
    public void setUp() {
        injector = agent();
        set(injector, "Kiosk.MnuNum", "0");
        set(injector, "Speed.Enabled", "1");
        // Stored in knots: 19.438444 is 10 m/s.
        set(injector, "Speed.Threshold", "19.438444");
        set(injector, "Speed.Engage", "5");
        set(injector, "Speed.Disengage", "5");
        set(injector, "Speed.ScriptFile", "fast.txt");
        set(injector, "Speed.ScriptDisengageFile", "slow.txt");
        final Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        now = noon.getTimeInMillis();
    }

    private SpeedLbsProviderClient client() {
        // The client's time only changes when `drive` adds to `now`, so the engage and disengage
        // delays are counted exactly in test seconds.
        final SpeedLbsProviderClient client = new SpeedLbsProviderClient(new Clock() {
            @Override
            public long currentTimeMillis() {
                return now;
            }
        }, injector.getInstance(LogDispatcher.class), injector.getInstance(LockdownTemplateService2.class));
        // The pattern removes everything up to the last slash, leaving only the profile's file
        // name.
        client.setLockdownSwitcher((profile, script) -> switches.add(profile.getFilePath().replaceAll(".*/", "") + " " + script));
        return client;
    }

    /**
     * The clock moves before the fix is passed on, so each fix is stamped `seconds` later than the
     * one before. Speeds are in m/s and compared with the 10 m/s threshold.
     */
    private void drive(final SpeedLbsProviderClient client, final long seconds, final float metresPerSecond) {
        now += seconds * 1000;
        final Location location = new Location("gps");
        location.setSpeed(metresPerSecond);
        client.onLocation(LocationEvent.of(location, true));
    }

    @Test
    public void speedEngagesAfterTheDelayAndDisengagesBelowTheThreshold() {
        final SpeedLbsProviderClient client = client();
        // At 20 m/s from t=0, there is no switch at t=5 and a switch to the speed profile at t=6.
        drive(client, 0, 20);
        drive(client, 5, 20);
        assertEquals(0, switches.size());
        drive(client, 1, 20);
        assertEquals("[mcspeed.htz fast.txt]", switches.toString());

        // At 9 m/s from t=7, there is no switch at t=11 and a switch back to the general profile
        // at t=12.
        drive(client, 1, 9);
        drive(client, 4, 9);
        assertEquals(1, switches.size());
        drive(client, 1, 9);
        assertEquals("[mcspeed.htz fast.txt, mcportal.htz slow.txt]", switches.toString());
    }

    @Test
    public void speedOutsideTheWindowKeepsTheGeneralProfile() {
        set(injector, "Speed.StartTime", "08:00");
        set(injector, "Speed.EndTime", "09:30");
        final SpeedLbsProviderClient client = client();
        // Even 60 seconds above the threshold makes no switch, because noon lies outside the
        // window.
        drive(client, 0, 30);
        drive(client, 60, 30);
        assertEquals(0, switches.size());
    }

    /**
     * Speed tracking as the lockdown apply starts it: GPS updates at the configured interval (0 ms by
     * default) and distance (5 m by default).
     */
    @Test
    public void speedTrackingAsksForUpdatesAtTheConfiguredTimeAndDistance() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The provider is started with one the factory creates, as a lockdown apply does. The GPS
        // request may be registered later, so it is awaited.
        injector.getInstance(SpeedLbsProvider.class).start(injector.getInstance(SpeedProviderFactory.class).createProvider());
        assertTrue(await(() -> !locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()));
        final LocationRequest request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        assertEquals(0, request.getIntervalMillis());
        assertEquals(5f, request.getMinUpdateDistanceMeters(), 0f);
    }

    @Test
    public void speedingUpAgainAfterNormalModeWaitsTheEngageDelayAgain() {
        final SpeedLbsProviderClient client = client();
        // The first switch comes at t=6 and the second, back to normal, at t=13.
        drive(client, 0, 20);
        drive(client, 6, 20);
        drive(client, 1, 9);
        drive(client, 6, 9);
        assertEquals(2, switches.size());

        // Fast again from t=14, so t=15 makes no switch. The engage delay counts from t=14 rather
        // than from the earlier fast period, so the third switch comes only at t=20.
        drive(client, 1, 20);
        drive(client, 1, 20);
        assertEquals(2, switches.size());
        drive(client, 5, 20);
        assertEquals(3, switches.size());
    }
}
