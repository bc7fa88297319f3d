package net.quaritor.mobicontrol.vpn;

import android.app.enterprise.VpnPolicy;
import android.security.KeyStore;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.firewall.FirewallTest;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * "apply vpn" on a Samsung device: the profiles wait for a usable credential store, are then
 * created through VpnPolicy, and profiles the settings no longer list are removed.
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

        keyStore(KeyStore.State.LOCKED);
        assertEquals(CommandStatus.OK, run(agent, "apply vpn"));
        Thread.sleep(500);
        assertNull(policy.getId("Office"));

        keyStore(KeyStore.State.UNLOCKED);
        agent.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET");
        assertTrue(await(() -> policy.getId("Office") != null));
        assertEquals("L", policy.getType("Office"));

        set(agent, "VPN.Name0", "Home");
        set(agent, "VPN.Type0", "P");
        assertEquals(CommandStatus.OK, run(agent, "apply vpn"));
        assertTrue(await(() -> policy.getId("Home") != null && policy.getId("Office") == null));

        // A profile of an unknown protocol is not read: the apply fails on its pipeline and leaves the profiles as they are.
        set(agent, "VPN.Type0", "Q");
        run(agent, "apply vpn");
        Thread.sleep(500);
        assertEquals("P", policy.getType("Home"));
    }

    private static void keyStore(final KeyStore.State state) {
        ReflectionHelpers.setField(KeyStore.getInstance(), "state", state);
    }
}
