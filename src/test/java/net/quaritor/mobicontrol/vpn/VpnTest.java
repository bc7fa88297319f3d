/*
 * Checks the apply vpn command on two device models, with the platform KeyStore state set by
 * reflection to control whether profiles can be written. On the first model, profiles are held
 * while the store is LOCKED and are created through VpnPolicy after the credential-password
 * message, then replaced as the settings change. On the second, the profile goes to the policy
 * manager and a VPN feature report is written. tearDown returns the store to UNINITIALIZED so the
 * state set by one test does not carry into the next.
 */
package net.quaritor.mobicontrol.vpn;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.VpnPolicy;
import android.content.Context;
import android.security.KeyStore;

import com.amazon.policy.AmazonPolicyManager;
import com.google.inject.Injector;

import java.util.Arrays;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.featurereport.FeatureReportDao;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.firewall.FirewallTest;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "apply vpn" on a Samsung device: the profiles wait for a usable credential store, are then
 * created through VpnPolicy, and profiles the settings no longer list are removed; on an Amazon
 * device they go out as the POLICY_VPN policy.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {

    @After
    public void tearDown() {
        keyStore(KeyStore.State.UNINITIALIZED);
    }

    @Test
    public void profilesWaitForTheKeyStoreAndFollowTheSettings() throws Exception {
        final Injector agent = FirewallTest.samsung();
        final VpnPolicy policy = agent.getInstance(VpnPolicy.class);
        set(agent, "VPN.AccountCount", "1");
        set(agent, "VPN.Name0", "Office");
        set(agent, "VPN.Type0", "L");
        set(agent, "VPN.Server0", "vpn.example.com");
        set(agent, "VPN.UserName0", "joe");
        set(agent, "VPN.IPSecPsk0", "key");

        // The command returns OK even while the store is LOCKED, so only the fixed wait followed
        // by a null id shows that nothing was created yet.
        keyStore(KeyStore.State.LOCKED);
        assertEquals(CommandStatus.OK, run(agent, "apply vpn"));
        Thread.sleep(500);
        assertNull(policy.getId("Office"));

        keyStore(KeyStore.State.UNLOCKED);
        // Unlocking alone is not what the test relies on: the held profiles are written after this
        // message arrives, and await polls for the result.
        agent.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET");
        assertTrue(await(() -> policy.getId("Office") != null));
        // getType returns the VPN.Type0 value as set.
        assertEquals("L", policy.getType("Office"));

        set(agent, "VPN.Name0", "Home");
        set(agent, "VPN.Type0", "P");
        // With the only account renamed to Home, one apply both creates Home and removes Office,
        // because Office is no longer listed.
        assertEquals(CommandStatus.OK, run(agent, "apply vpn"));
        assertTrue(await(() -> policy.getId("Home") != null && policy.getId("Office") == null));

        // A profile of an unknown protocol is not read: the apply fails on its pipeline and leaves the profiles as they are.
        set(agent, "VPN.Type0", "Q");
        run(agent, "apply vpn");
        // No status is asserted for the failing apply; the fixed wait gives any change time to
        // land before Home is checked to still have type P.
        Thread.sleep(500);
        assertEquals("P", policy.getType("Home"));
    }

    @Test
    public void amazonApplySendsTheProfileAndReportsSuccess() throws Exception {
        final Injector agent = startFor(DeviceModel.AMAZON_MDM1);
        // The agent's admin is registered as active with the shadow DevicePolicyManager before
        // activateAdmin is called.
        shadowOf((DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(agent));
        agent.getInstance(AdminContext.class).activateAdmin();
        set(agent, "VPN.AccountCount", "1");
        set(agent, "VPN.Name0", "Office");
        set(agent, "VPN.Type0", "P");
        set(agent, "VPN.Server0", "vpn.example.com");
        keyStore(KeyStore.State.UNLOCKED);

        assertEquals(CommandStatus.OK, run(agent, "apply vpn"));
        final FeatureReportDao reports = agent.getInstance(FeatureReportDao.class);
        // The wait needs both a report and a status other than UNDEFINED, so the assertion below
        // reads the final outcome rather than an interim one.
        assertTrue(await(() -> reports.findReport(PayloadType.VPN, null, null).isPresent()
                && reports.findReport(PayloadType.VPN, null, null).get().getFeatureStatus() != ReportResult.UNDEFINED));
        assertEquals(ReportResult.SUCCESS, reports.findReport(PayloadType.VPN, null, null).get().getFeatureStatus());
        // A successful apply leaves no VPN settings pending.
        assertFalse(agent.getInstance(VpnSettingsStorage.class).hasPendingSettings());
        // Reads the policy manager's private actions field by reflection; exactly one entry means
        // one configure call for the one profile.
        assertEquals(Arrays.asList("POLICY_VPN/CONFIGURE_PROFILE"), ReflectionHelpers.getField(agent.getInstance(AmazonPolicyManager.class), "actions"));
    }

    /**
     * Writes the private state field of the object returned by KeyStore.getInstance, which is how
     * the tests make the store appear locked, unlocked or uninitialized.
     */
    private static void keyStore(final KeyStore.State state) {
        ReflectionHelpers.setField(KeyStore.getInstance(), "state", state);
    }
}
