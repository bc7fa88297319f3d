/*
 * Starts the agent through DeviceTestSupport and checks feature control end to end. Server
 * settings stored under the DeviceFeature group become real restrictions on the emulated device
 * when "apply featurecontrol" runs, and "wipe" lifts them again. setUp makes the agent's component
 * an active device admin and starts recording the messages sent on the event-log notification
 * channel, which the tests read to see what reaches the server. A stub system-settings content
 * provider lets the watchsettings command observe a settings table, and payload() unpacks a
 * recorded message's text.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.provider.Settings;

import com.google.inject.Injector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feature control on a plain Android device, from the program's start: the server's settings are
 * applied by "apply featurecontrol" and lifted by "apply featurecontrol wipe".
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureControlTest {
    private Context context;
    private Injector injector;
    private List<Message2> serverMessages;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        injector = DeviceTestSupport.agent();
        // The shadow policy manager is told the admin component is active before the agent's own
        // activation runs.
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(injector));
        injector.getInstance(AdminContext.class).activateAdmin();
        // Every message the agent puts on the event-log notification channel lands in this list,
        // in order, and the tests read it to see what was sent to the server.
        serverMessages = record(injector, "net.quaritor.mobicontrol.dsNotification.event_log");
    }

    /**
     * Static and package-visible so the vendor tests can reuse it. Each name becomes a
     * DeviceFeature key set to true, which the apply command then enforces.
     */
    static void restrict(final Injector injector, final String... features) {
        for (final String feature : features) {
            injector.getInstance(SettingsStorage.class).setValue(StorageKey.create("DeviceFeature", feature), StorageValue.ofBoolean(true));
        }
    }

    @Test
    public void applyRestrictsTheDeviceAndWipeLiftsIt() throws Exception {
        final ContentResolver resolver = context.getContentResolver();
        final DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName admin = admin(injector);
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Every controlled setting starts in its permissive state, with the radios on and each
        // secure flag at 1, so the apply has something to change.
        bluetooth.enable();
        wifi.setWifiEnabled(true);
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Settings.Secure.putInt(resolver, Settings.Secure.ALLOW_MOCK_LOCATION, 1);
        Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 1);
        restrict(injector, "DisableCamera", "DisableBluetooth", "DisableWifi", "DisableUnknownSources", "DisableMockLocations",
                "DisableUSBDebugging");

        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol"));
        // Runs anything the apply posted to the main thread before the device state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(policyManager.getCameraDisabled(admin));
        assertFalse(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS));
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.ALLOW_MOCK_LOCATION));
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.ADB_ENABLED));

        // After the wipe only the camera and unknown sources are checked. Unknown sources goes
        // back to the 1 it held before the apply.
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol wipe"));
        assertFalse(policyManager.getCameraDisabled(admin));
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS));
        // Any argument other than wipe makes the command fail.
        assertEquals(CommandStatus.FAILED, run(injector, "apply featurecontrol again"));
    }

    @Test
    public void aFeatureTheDeviceCannotControlIsReportedToTheServerWhenBlocked() throws Exception {
        // Passing true sends nothing to the server. Only the call with false, which the test name
        // treats as blocking, produces a report, because this device cannot control the
        // microphone.
        final DeviceRestrictions restrictions = injector.getInstance(DeviceRestrictions.class);
        restrictions.setMicrophoneDisabled(true);
        ShadowLooper.idleMainLooper();
        assertTrue(serverMessages.isEmpty());

        restrictions.setMicrophoneDisabled(false);
        // await waits for the condition instead of checking once, since the report may arrive
        // later.
        assertTrue(await(() -> !serverMessages.isEmpty()));
        // The message is flattened into a parcel and read from the start: its text comes first,
        // then the security event type as an int.
        final Parcel parcel = Parcel.obtain();
        ((DsMessage) serverMessages.get(0).getExtras().getParcelable(DsMessage.MESSAGE_KEY)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Control of Microphone is not supported on this device.", parcel.readString());
        assertEquals(SecurityEventType.FEATURE_NOT_SUPPORTED.toInt(), parcel.readInt());
        // The request could not be carried out, so the microphone is still enabled.
        assertTrue(restrictions.isMicrophoneEnabled());
    }

    @Test
    public void watchSettingsReportsChangedSettingsUntilTurnedOff() throws Exception {
        final Map<String, String> system = new HashMap<>();
        system.put("screen_brightness", "100");
        // Installs the stub provider under the "settings" authority and gives it the test's own
        // map, so later puts to system are what queries see.
        Robolectric.buildContentProvider(SystemSettingsProvider.class).create("settings").get().rows = system;

        assertEquals(CommandStatus.OK, run(injector, "watchsettings on"));
        system.put("screen_brightness", "50");
        // The change notice on the system settings URI prompts the watcher to read the table again
        // and find the brightness changed from 100 to 50.
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        assertTrue(await(() -> !serverMessages.isEmpty()));
        // The report carries the table URI, the setting name and its new value.
        assertEquals("URI:content://settings/system SETTING:screen_brightness VALUE:50", payload(serverMessages.get(0)));

        assertEquals(CommandStatus.OK, run(injector, "watchsettings off"));
        system.put("screen_brightness", "10");
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        // After "watchsettings off", the notice for the change to 10 sends nothing, so the list
        // still holds only the first report.
        assertEquals(1, serverMessages.size());
        // With neither on nor off as an argument, the command fails.
        assertEquals(CommandStatus.FAILED, run(injector, "watchsettings"));
    }

    /**
     * The system settings table as a content provider; the host has none.
     */
    public static class SystemSettingsProvider extends ContentProvider {
        /**
         * Package-visible so the test can swap in its own map. The provider only reads it.
         */
        Map<String, String> rows = new HashMap<>();

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{"name", "value"});
            // Only paths under /system return rows. Any other table gets an empty cursor with the
            // same two columns.
            if (uri.getPath().startsWith("/system")) {
                for (final Map.Entry<String, String> row : rows.entrySet()) {
                    cursor.addRow(new Object[]{row.getKey(), row.getValue()});
                }
            }
            // A cursor is always returned, never null, even when no rows match.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        /**
         * Writes are ignored. The test changes the rows map directly instead.
         */
        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] args) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
            return 0;
        }
    }

    /**
     * Returns only the first string of the flattened message, which is the message text the
     * watchsettings test compares.
     */
    private static String payload(final Message2 message) {
        final Parcel parcel = Parcel.obtain();
        ((DsMessage) message.getExtras().getParcelable(DsMessage.MESSAGE_KEY)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel.readString();
    }

}
