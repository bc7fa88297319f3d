package net.quaritor.mobicontrol.device;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.PhoneRestrictionPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.lso.LockscreenOverlay;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.util.Arrays;
import java.util.Map;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agentFor;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device commands and policies of Samsung's device management API, with the injector built as
 * the program builds it for a Samsung MDM 5 device; each change is read back from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungDeviceTest {

    private static Object device(final String key) throws ClassNotFoundException {
        final Map<String, Object> values = ReflectionHelpers.getStaticField(Class.forName("android.app.enterprise.DeviceState"), "VALUES");
        synchronized (Class.forName("android.app.enterprise.DeviceState")) {
            return values.get(key);
        }
    }

    private static boolean awaitDevice(final String key, final Object value) throws InterruptedException {
        return await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                try {
                    return value == null ? device(key) == null : value.equals(device(key));
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void hardwareKeysAreBlockedAndReset() {
        final Injector injector = agentFor(DeviceModel.SAMSUNG_MDM5);
        final KioskMode kioskMode = injector.getInstance(KioskMode.class);
        assertEquals(CommandStatus.OK, run(injector, "HardwareKeys -keys 24 25 /block"));
        assertEquals(Arrays.asList(24, 25), kioskMode.getAllBlockedHardwareKeys());
        assertEquals(CommandStatus.FAILED, run(injector, "HardwareKeys -keys volume /block"));
        assertEquals(CommandStatus.OK, run(injector, "HardwareKeys /reset"));
        assertTrue(kioskMode.getAllBlockedHardwareKeys().isEmpty());
    }

    @Test
    public void devadminLocksTheAdminInPlace() {
        final Injector injector = agentFor(DeviceModel.SAMSUNG_MDM5);
        assertEquals(CommandStatus.OK, run(injector, "devadmin 1"));
        assertFalse(injector.getInstance(EnterpriseDeviceManager.class).getAdminRemovable());
        assertEquals(CommandStatus.OK, run(injector, "devadmin 0"));
        assertTrue(injector.getInstance(EnterpriseDeviceManager.class).getAdminRemovable());
    }

    @Test
    public void lockscreenPoliciesAreAppliedAndWiped() throws Exception {
        final Injector injector = agentFor(DeviceModel.SAMSUNG_MDM5);
        set(injector, "LockscreenOverlay.EnterpriseName", "Acme");
        set(injector, "LockscreenString.Message", "Property of Acme");
        assertEquals(CommandStatus.OK, run(injector, "apply LockscreenOverlay\napply LockscreenString"));
        assertTrue(awaitDevice("lockScreenString", "Property of Acme"));
        final LockscreenOverlay overlay = injector.getInstance(LockscreenOverlay.class);
        assertEquals("Acme", ((String[]) ReflectionHelpers.getField(overlay, "overlay"))[0]);

        assertEquals(CommandStatus.OK, run(injector, "apply LockscreenOverlay wipe\napply LockscreenString wipe"));
        assertTrue(awaitDevice("lockScreenString", ""));
        assertNull(ReflectionHelpers.getField(overlay, "overlay"));
    }

    @Test
    public void phoneLimitsAndCallRestrictionsGoToThePhonePolicy() throws Exception {
        final Injector injector = agentFor(DeviceModel.SAMSUNG_MDM5);
        set(injector, "PhoneLimits.IncomingCalls", "5;20;60");
        set(injector, "PhoneLimits.OutgoingSms", "5;20");
        set(injector, "CallRestriction.IncomingCall", "^555");
        set(injector, "CallRestriction.IncomingSms", "^666");
        assertEquals(CommandStatus.OK, run(injector, "apply PhoneLimits\napply CallRestriction"));
        assertTrue(awaitDevice("incomingCallLimits", "5/20/60"));
        assertTrue(awaitDevice("incomingSmsPattern", "^666"));
        assertTrue(injector.getInstance(PhoneRestrictionPolicy.class).isLimitNumberOfCallsEnabled());
        assertFalse("a malformed limit is no limit", injector.getInstance(PhoneRestrictionPolicy.class).isLimitNumberOfSmsEnabled());
        assertEquals("^555", device("incomingCallPattern"));

        assertEquals(CommandStatus.OK, run(injector, "reset_phone_limits calls\nsim_lock set 1234"));
        assertEquals(0, device("callsCount"));

        assertEquals(CommandStatus.OK, run(injector, "apply PhoneLimits wipe\napply CallRestriction wipe"));
        assertTrue(awaitDevice("incomingCallPattern", null));
        assertTrue(awaitDevice("limitCalls", false));
    }
}
