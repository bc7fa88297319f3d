/*
 * Checks what HardwareInfo, MemoryInfo, TelephonyInfo and PrimaryUserService report from
 * Robolectric's telephony, system property, memory and user shadows. The device id is cached in
 * settings under _private.DeviceID. deviceId therefore clears that key before each read, so
 * HardwareInfo computes the id again from the current shadows. The fallback order is IMEI, then
 * serial number, then Wi-Fi MAC address.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.os.Bundle;
import android.os.UserManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.multiuser.PrimaryUserService;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's identity, memory, signal and user as the agent's injector reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Deleting the key forces a fresh computation; without it, every call would return the first
     * stored id.
     */
    private String deviceId(final Injector injector) {
        injector.getInstance(SettingsStorage.class).deleteKey(StorageKey.create("_private", "DeviceID"));
        return injector.getInstance(HardwareInfo.class).getDeviceId();
    }

    @Test
    public void deviceIdFallsBackFromImeiToSerialToMacAddress() {
        final Injector injector = agent();
        final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("49015420323751");
        // The 14-digit telephony id comes back with a 15th digit appended, giving 490154203237518.
        assertEquals("the IMEI gets its check digit", "490154203237518", deviceId(injector));
        // Read without deleting the key, so the stored id is returned unchanged.
        assertEquals("the id is kept", "490154203237518", injector.getInstance(HardwareInfo.class).getDeviceId());

        telephony.setDeviceId(null);
        // With no telephony id, the serial number property is used.
        ShadowSystemProperties.override("ro.serialno", "R58M123");
        assertEquals("R58M123", deviceId(injector));

        // A serial of "0" is not taken as a serial, so the id falls back to the MAC address.
        ShadowSystemProperties.override("ro.serialno", "0");
        assertEquals("then the Wi-Fi MAC", "020000000000", deviceId(injector));
    }

    @Test
    public void memoryAndSignalAreRead() {
        final Injector injector = agent();
        final MemoryInfo memory = injector.getInstance(MemoryInfo.class);
        // Total memory must exceed free memory, and free memory must be positive.
        assertTrue(memory.getTotalMemory() > memory.getFreeMemory());
        assertTrue(memory.getFreeMemory() > 0);

        final Bundle lte = new Bundle();
        lte.putBoolean("isGsm", true);
        lte.putInt("LteSignalStrength", -9);
        // The signal comes from two sources. The SIG_STR message carries an LTE strength of -9 in
        // a GSM bundle, and the post-startup message leads the agent to register the phone state
        // listener fetched below.
        injector.getInstance(MessageBus.class).sendMessage(new Message2("android.intent.action.SIG_STR", "", lte));
        injector.getInstance(MessageBus.class).sendMessage(IntentActions.LIFECYCLE_POST_STARTUP);
        // Running the main looper lets that registration happen before the shadow's listener is
        // fetched.
        ShadowLooper.idleMainLooper();
        final PhoneStateListener listener = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
        // After a default SignalStrength is passed through the listener, the reported cell signal
        // is 75.
        listener.onSignalStrengthsChanged(new SignalStrength());
        assertEquals(75, injector.getInstance(TelephonyInfo.class).getCellSignal());
    }

    @Test
    public void onlyThePrimaryUserIsPrimary() {
        final PrimaryUserService users = agent().getInstance(PrimaryUserService.class);
        assertTrue(users.isPrimaryUser());
        // Only the UserManager shadow changes, and the same service instance then reports false,
        // so the value is read on each call.
        shadowOf((UserManager) context.getSystemService(Context.USER_SERVICE)).setIsPrimaryUser(false);
        assertFalse(users.isPrimaryUser());
    }
}
