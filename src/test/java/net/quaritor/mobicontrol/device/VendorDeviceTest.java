/*
 * Runs device commands and policies against the vendors' device-management APIs, building through
 * DeviceTestSupport.startFor an injector for one device model. Scripts go through run(injector,
 * text), whose CommandStatus is checked; several commands may share one script, separated by
 * newlines. Results are read back from the vendor objects or from
 * android.app.enterprise.DeviceState, whose static VALUES map and REQUESTS list are reached by
 * reflection. device() reads VALUES while holding the DeviceState class's monitor. awaitDevice
 * polls that map, because applied policies reach the device asynchronously, and set stores a
 * setting that a later "apply" command uses.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.PhoneRestrictionPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.lso.LockscreenOverlay;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import com.amazon.policy.AmazonPolicyManager;
import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device commands and policies of the vendors' device management APIs, with the injector built
 * as the program builds it for a device of that model; each change is read back from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorDeviceTest {

    /**
     * Looks the key up in DeviceState's static VALUES map inside a block synchronized on the
     * DeviceState class object; an absent key gives null.
     */
    private static Object device(final String key) throws ClassNotFoundException {
        final Map<String, Object> values = ReflectionHelpers.getStaticField(Class.forName("android.app.enterprise.DeviceState"), "VALUES");
        synchronized (Class.forName("android.app.enterprise.DeviceState")) {
            return values.get(key);
        }
    }

    /**
     * A null expected value waits until the key is absent or null; any other value waits for an
     * equals match.
     */
    private static boolean awaitDevice(final String key, final Object value) throws InterruptedException {
        return await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                try {
                    return value == null ? device(key) == null : value.equals(device(key));
                } catch (ClassNotFoundException e) {
                    // Supplier.get cannot throw a checked exception, so a missing DeviceState
                    // class becomes an AssertionError that fails the test.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void hardwareKeysAreBlockedAndReset() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        final KioskMode kioskMode = injector.getInstance(KioskMode.class);
        // Blocks key codes 24 and 25, which come back from the kiosk stub in the order given.
        assertEquals(CommandStatus.OK, run(injector, "HardwareKeys -keys 24 25 /block"));
        assertEquals(Arrays.asList(24, 25), kioskMode.getAllBlockedHardwareKeys());
        // Recording starts before the query, so the report the query produces is captured.
        final List<Message2> server = DeviceTestSupport.record(injector, "net.quaritor.mobicontrol.dsNotification.event_log");
        // Without /block or /reset the command reports the blocked keys to the server as an
        // event-log message.
        assertEquals(CommandStatus.OK, run(injector, "HardwareKeys -keys"));
        assertTrue(await(() -> !server.isEmpty()));
        // The DsMessage is written into a Parcel and read back; resetting the position to 0 makes
        // readString return the first string written, the report text.
        final Parcel parcel = Parcel.obtain();
        ((DsMessage) server.get(0).getExtras().getParcelable(DsMessage.MESSAGE_KEY)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Blocked hardware keys: 24 25", parcel.readString());
        // A key that is not a number makes the command fail.
        assertEquals(CommandStatus.FAILED, run(injector, "HardwareKeys -keys volume /block"));
        assertEquals(CommandStatus.OK, run(injector, "HardwareKeys /reset"));
        assertTrue(kioskMode.getAllBlockedHardwareKeys().isEmpty());
    }

    @Test
    public void devadminLocksTheAdminInPlace() {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        // "devadmin 1" makes the device admin non-removable and "devadmin 0" undoes it.
        assertEquals(CommandStatus.OK, run(injector, "devadmin 1"));
        assertFalse(injector.getInstance(EnterpriseDeviceManager.class).getAdminRemovable());
        assertEquals(CommandStatus.OK, run(injector, "devadmin 0"));
        assertTrue(injector.getInstance(EnterpriseDeviceManager.class).getAdminRemovable());
    }

    @Test
    public void deviceIsLockedOutAndUnlocked() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        // DeviceState records each call it receives as a line in REQUESTS.
        final List<String> requests = ReflectionHelpers.getStaticField(Class.forName("android.app.enterprise.DeviceState"), "REQUESTS");
        // A password alone is refused; the lockout needs a password, a message and a contact.
        assertEquals(CommandStatus.FAILED, run(injector, "lock_device 1234"));
        assertEquals(CommandStatus.OK, run(injector, "lock_device 1234 \"Call IT\" it@acme.com"));
        assertEquals(CommandStatus.OK, run(injector, "unlock_device"));
        // The lockout call is second to last and the removal last; startsWith is used because the
        // lockout line goes on after the password.
        assertTrue(requests.get(requests.size() - 2).startsWith("lockoutDevice 1234"));
        assertEquals("removeDeviceLockout", requests.get(requests.size() - 1));
    }

    @Test
    public void amazonProxyAndDnsPolicies() {
        final Injector injector = startFor(DeviceModel.AMAZON_MDM1);
        final ComponentName admin = DeviceTestSupport.admin(injector);
        // The comma-separated list ends up in the DNS policy's BLACKLIST attribute, compared as a
        // set so order does not matter.
        assertEquals(CommandStatus.OK, run(injector, "blacklistdns ads.example.com,tracker.example.com"));
        assertEquals(new HashSet<String>(Arrays.asList("ads.example.com", "tracker.example.com")),
                injector.getInstance(AmazonPolicyManager.class).getPolicy(admin, "POLICY_DNS").getAttribute("BLACKLIST").getAllStrings());
        // A non-numeric port fails the command; with a numeric port both lines of the two-command
        // script succeed.
        assertEquals(CommandStatus.FAILED, run(injector, "setdeviceproxy proxy.example.com port"));
        assertEquals(CommandStatus.OK, run(injector, "setdeviceproxy proxy.example.com 8080\nremovedeviceproxy"));
    }

    /**
     * Runs with the implicit-bind shadow from DeviceTestSupport in place.
     */
    @Test
    @Config(shadows = DeviceTestSupport.ShadowImplicitBind.class)
    public void motorolaSystemUpdateIsHandedToTheDevice() throws Exception {
        final Injector injector = startFor(DeviceModel.MOTOROLA_MX321);
        final File update = new File(Environment.getExternalStorageDirectory(), "update.zip");
        // Fails while the update file does not exist yet.
        assertEquals(CommandStatus.FAILED, run(injector, "install_system_update " + update));
        final FileWriter writer = new FileWriter(update);
        writer.write("PK");
        writer.close();
        // Once a file exists at that path, the command succeeds and hands the update on as a
        // broadcast.
        assertEquals(CommandStatus.OK, run(injector, "install_system_update " + update));
        final List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since earlier ones may also have been sent.
        assertEquals("com.zalvidor.intent.action.UPDATE_PACKAGE", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void lockscreenPoliciesAreAppliedAndWiped() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        set(injector, "LockscreenOverlay.EnterpriseName", "Acme");
        set(injector, "LockscreenString.Message", "Property of Acme");
        // Both policies are applied in one two-line script after their settings were stored.
        assertEquals(CommandStatus.OK, run(injector, "apply LockscreenOverlay\napply LockscreenString"));
        assertTrue(awaitDevice("lockScreenString", "Property of Acme"));
        final LockscreenOverlay overlay = injector.getInstance(LockscreenOverlay.class);
        // The overlay stub keeps what it was given in a private String[] field, whose first entry
        // is the enterprise name.
        assertEquals("Acme", ((String[]) ReflectionHelpers.getField(overlay, "overlay"))[0]);

        // The "wipe" form of apply clears each policy: the lock-screen string becomes empty and
        // the overlay field null.
        assertEquals(CommandStatus.OK, run(injector, "apply LockscreenOverlay wipe\napply LockscreenString wipe"));
        assertTrue(awaitDevice("lockScreenString", ""));
        assertNull(ReflectionHelpers.getField(overlay, "overlay"));
    }

    @Test
    public void phoneLimitsAndCallRestrictionsGoToThePhonePolicy() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        set(injector, "PhoneLimits.IncomingCalls", "5;20;60");
        set(injector, "PhoneLimits.OutgoingSms", "5;20");
        set(injector, "CallRestriction.IncomingCall", "^555");
        set(injector, "CallRestriction.IncomingSms", "^666");
        // Call limits "5;20;60" reach the device as "5/20/60", the semicolons replaced by slashes.
        assertEquals(CommandStatus.OK, run(injector, "apply PhoneLimits\napply CallRestriction"));
        assertTrue(awaitDevice("incomingCallLimits", "5/20/60"));
        assertTrue(awaitDevice("incomingSmsPattern", "^666"));
        assertTrue(injector.getInstance(PhoneRestrictionPolicy.class).isLimitNumberOfCallsEnabled());
        // The SMS limit "5;20" has two values where the call limit has three, and leaves the SMS
        // limit off.
        assertFalse("a malformed limit is no limit", injector.getInstance(PhoneRestrictionPolicy.class).isLimitNumberOfSmsEnabled());
        assertEquals("^555", device("incomingCallPattern"));

        // Resetting the call limits sets the device's call counter back to 0, in the same script
        // as the SIM lock command.
        assertEquals(CommandStatus.OK, run(injector, "reset_phone_limits calls\nsim_lock set 1234"));
        assertEquals(0, device("callsCount"));

        // Wiping removes the incoming-call pattern and turns the call limit off.
        assertEquals(CommandStatus.OK, run(injector, "apply PhoneLimits wipe\napply CallRestriction wipe"));
        assertTrue(awaitDevice("incomingCallPattern", null));
        assertTrue(awaitDevice("limitCalls", false));
    }
}
