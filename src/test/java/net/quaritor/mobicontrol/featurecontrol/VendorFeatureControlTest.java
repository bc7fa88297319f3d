/*
 * Runs the "apply featurecontrol" script command on injectors that DeviceTestSupport.startFor
 * builds for several DeviceModel values, after FeatureControlTest.restrict marks the chosen
 * features restricted. Each test then takes the vendor policy objects from the same injector and
 * checks that each restriction reached them. Where a test also runs "apply featurecontrol wipe",
 * it checks that the restrictions are lifted. The manufacturer that ShadowBuild reports is set
 * before startFor in the tests that need it.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.enterprise.BluetoothPolicy;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.PhoneRestrictionPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.Injector;
import com.kyocera.mdm.MdmPolicyManager;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.featurecontrol.feature.application.AmazonPersistGpsFeature;
import net.quaritor.mobicontrol.lockdown.kiosk.LauncherNavigator;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static net.quaritor.mobicontrol.featurecontrol.FeatureControlTest.restrict;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "apply featurecontrol" on the vendor device management APIs, with the injector built as the
 * program builds it for a device of that model; each restriction is read back from the vendor's
 * policy.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorFeatureControlTest {

    @Test
    public void samsungRestrictionsGoToTheSamsungPolicies() {
        // Builds the agent as it is built for the SAMSUNG_MDM5 model, so the
        // android.app.enterprise policy objects come from this injector.
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        restrict(injector, "DisableCamera", "DisableScreenCapture", "DisableWifiTethering", "DisableBackgroundData",
                "DisableOutgoingSms", "DisableBTDataTransfer", "DisableDateTimeChange", "DisableFactoryReset");

        // A single apply handles all eight restrictions, and the result must be CommandStatus.OK.
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol"));
        final RestrictionPolicy restrictions = injector.getInstance(RestrictionPolicy.class);
        assertFalse(restrictions.isCameraEnabled(false));
        assertFalse(restrictions.isScreenCaptureEnabled(false));
        assertFalse(restrictions.isWifiTetheringEnabled());
        assertFalse(restrictions.isBackgroundDataEnabled());
        assertFalse(restrictions.isFactoryResetAllowed());
        assertFalse(injector.getInstance(PhoneRestrictionPolicy.class).isOutgoingSmsAllowed());
        assertFalse(injector.getInstance(BluetoothPolicy.class).getAllowBluetoothDataTransfer());
        assertFalse(injector.getInstance(DateTimePolicy.class).isDateTimeChangeEnabled());

        // The wipe form clears the applied restrictions; camera, screen capture and outgoing SMS
        // are read back as allowed again.
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol wipe"));
        assertTrue(restrictions.isCameraEnabled(false));
        assertTrue(restrictions.isScreenCaptureEnabled(false));
        assertTrue(injector.getInstance(PhoneRestrictionPolicy.class).isOutgoingSmsAllowed());
    }

    @Test
    public void lgRestrictionsGoToTheLgManager() {
        final Injector injector = startFor(DeviceModel.LG_MDM2);
        restrict(injector, "DisableBluetooth", "DisableCellularData", "DisableRoamingDataUsage", "DisableScreenCapture");

        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol"));
        // The manager and admin come from the same injector that ran the command, so the reads see
        // the state that apply wrote.
        final LGMDMManager manager = injector.getInstance(LGMDMManager.class);
        final ComponentName admin = admin(injector);
        // Bluetooth's allowance is read back as an int and must be 0, while the other three
        // allowances are booleans that must be false.
        assertEquals(0, manager.getAllowBluetooth(admin));
        assertFalse(manager.getAllowMobileNetwork(admin));
        assertFalse(manager.getAllowDataRoaming(admin));
        assertFalse(manager.getAllowScreenCapture(admin));
    }

    @Test
    public void kyoceraAndAmazonRestrictionsGoToTheirPolicyManagers() {
        // The manufacturer is set before startFor because the agent is built for the device it
        // reports.
        ShadowBuild.setManufacturer("kyocera");
        final Injector kyocera = startFor(DeviceModel.ENTERPRISE_41);
        restrict(kyocera, "DisableBluetooth", "DisableAllTethering", "DisableLocationGps", "DisableLocationPassive");
        assertEquals(CommandStatus.OK, run(kyocera, "apply featurecontrol"));
        final MdmPolicyManager manager = kyocera.getInstance(MdmPolicyManager.class);
        final ComponentName admin = admin(kyocera);
        // Masking with 0x01 tests only the low bit, so any other bits in the Bluetooth word do not
        // affect the check.
        assertEquals(0x01, manager.getBluetoothRestricted(admin) & 0x01);
        // The whole feature word must equal DisableAllTetheringFeature.ALL_TETHERING_MASK, with no
        // extra bits.
        assertEquals(DisableAllTetheringFeature.ALL_TETHERING_MASK, manager.getFeatureRestricted(admin));
        // The location word must hold exactly bits 8 and 16, a value of 24.
        assertEquals(8 | 16, manager.getLocationRestricted(admin));

        // The settings database is the device's: DisableBluetooth stays set for the Amazon agent.
        ShadowBuild.setManufacturer("amazon");
        // A second agent, built for AMAZON_MDM1, runs in the same test after the manufacturer is
        // changed.
        final Injector amazon = startFor(DeviceModel.AMAZON_MDM1);
        restrict(amazon, "PersistGps", "DisableGpsStateChange");
        assertEquals(CommandStatus.OK, run(amazon, "apply featurecontrol"));
        final AmazonPolicyManager policies = amazon.getInstance(AmazonPolicyManager.class);
        // Each check reads a named attribute from a named policy for this agent's admin through
        // AmazonPolicyManager.
        assertTrue(policies.getPolicy(admin(amazon), "POLICY_BLUETOOTH").getAttribute("DISABLE_STATE_CHANGE").getBoolean());
        // Persisting GPS keeps it on and its state fixed, and reads back as enabled.
        assertTrue(policies.getPolicy(admin(amazon), "POLICY_LBS").getAttribute("ENABLED").getBoolean());
        // The feature object is taken from the injector and asked for its state after the apply.
        assertTrue(amazon.getInstance(AmazonPersistGpsFeature.class).isFeatureEnabled());
    }

    /**
     * The policy's flag says whether debugging is allowed, the inverse of the feature.
     */
    @Test
    public void amazonUsbDebuggingIsBlockedByTheApplyAndFreedByTheWipe() {
        ShadowBuild.setManufacturer("amazon");
        // Only DisableUSBDebugging is restricted, so the ENABLE_ADB_DEBUGGING attribute reflects
        // just that feature.
        final Injector amazon = startFor(DeviceModel.AMAZON_MDM1);
        restrict(amazon, "DisableUSBDebugging");
        final AmazonPolicyManager policies = amazon.getInstance(AmazonPolicyManager.class);

        assertEquals(CommandStatus.OK, run(amazon, "apply featurecontrol"));
        assertFalse(policies.getPolicy(admin(amazon), "POLICY_USB").getAttribute("ENABLE_ADB_DEBUGGING").getBoolean());
        // After the wipe the same attribute must read true.
        assertEquals(CommandStatus.OK, run(amazon, "apply featurecontrol wipe"));
        assertTrue(policies.getPolicy(admin(amazon), "POLICY_USB").getAttribute("ENABLE_ADB_DEBUGGING").getBoolean());
    }

    @Test
    public void lgBrowserRestrictionKeepsTheKioskFromOpeningSecureWebAddresses() throws Exception {
        final Injector injector = startFor(DeviceModel.LG_MDM2);
        // The LG_MDM2 agent with the browser restriction applied is the setup for both navigate
        // checks.
        restrict(injector, "DisableBrowser");
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol"));
        // navigate must return true for a secure web address once the browser restriction is in
        // place.
        assertTrue(injector.getInstance(LauncherNavigator.class).navigate("https://example.com"));
        // Other addresses are launched, and so handled.
        assertTrue(injector.getInstance(LauncherNavigator.class).navigate("dial://5551234"));
    }
}
