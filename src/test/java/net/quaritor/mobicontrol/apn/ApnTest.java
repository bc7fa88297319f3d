/*
 * The APN tests take the vendor-configured agent built by FirewallTest, fill the indexed APN
 * settings for entry 0 and run "apply apn", then read the policy's APN list. The proxy test uses
 * the plain agent and reads the proxy straight from settings. Applies finish later than run
 * returns, so created APNs are awaited. Checks that something did not happen sleep half a second
 * first instead.
 */
package net.quaritor.mobicontrol.apn;

import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;

import com.google.inject.Injector;

import java.net.InetSocketAddress;
import java.util.List;

import net.quaritor.apn.ApnProxyManager;
import net.quaritor.mobicontrol.firewall.FirewallTest;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "apply apn" on a Samsung device: the APNs of the settings are created once through
 * ApnSettingsPolicy and removed on the agent's wipe; the APN proxy of the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnTest {

    @Test
    public void apnsOfTheSettingsAreCreatedOnceAndWipedWithTheAgent() throws Exception {
        final Injector agent = FirewallTest.samsung();
        final ApnSettingsPolicy policy = agent.getInstance(ApnSettingsPolicy.class);
        set(agent, "APN.count", "1");
        set(agent, "APN.id0", "guid-1");
        set(agent, "APN.AccessPointName0", "internet");
        set(agent, "APN.CountryCode0", "310");
        set(agent, "APN.NetworkCode0", "260");
        set(agent, "APN.AccessPointType0", "3");

        assertEquals(CommandStatus.OK, run(agent, "apply apn"));
        assertTrue(await(() -> policy.getApnList().size() == 1));
        final ApnSettings apn = policy.getApnList().get(0);
        assertEquals("internet", apn.getApn());
        assertEquals("310", apn.getMcc());
        // The type setting 3 comes back from the policy as "default, mms".
        assertEquals("default, mms", apn.getType());

        // Applied again, the APN that exists stays the only one.
        assertEquals(CommandStatus.OK, run(agent, "apply apn"));
        // await cannot wait for something that must not happen. The sleep gives a second apply
        // time to add a duplicate before the count is checked.
        Thread.sleep(500);
        assertEquals(1, policy.getApnList().size());

        // After the wipe message the APN created above is removed, so the list is awaited until
        // empty.
        agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertTrue(await(() -> policy.getApnList().isEmpty()));
    }

    @Test
    public void anInvalidNetworkCodeStopsTheApply() throws Exception {
        final Injector agent = FirewallTest.samsung();
        set(agent, "APN.count", "1");
        set(agent, "APN.AccessPointName0", "internet");
        set(agent, "APN.CountryCode0", "310");
        set(agent, "APN.NetworkCode0", "2x0");
        // "2x0" is not numeric. The status is not checked; after the pause the list must be empty,
        // so no APN was created for the bad entry.
        run(agent, "apply apn");
        Thread.sleep(500);
        final List<ApnSettings> apns = agent.getInstance(ApnSettingsPolicy.class).getApnList();
        assertTrue(apns.isEmpty());
    }

    @Test
    public void connectionProxyComesFromTheSettings() {
        final Injector agent = agent();
        final ApnProxyManager proxies = agent.getInstance(ApnProxyManager.class);
        assertFalse(proxies.getConfiguredProxy().isPresent());
        set(agent, "Comm.ApnProxyHost", "127.0.0.1");
        // A host alone gives port 8080. Setting the port afterwards changes the next result, so
        // getConfiguredProxy reads the settings on every call.
        assertEquals(new InetSocketAddress("127.0.0.1", 8080), proxies.getConfiguredProxy().get());
        set(agent, "Comm.ApnProxyPort", "3128");
        assertEquals(3128, proxies.getConfiguredProxy().get().getPort());
        // No preferred APN can be read on this device.
        assertFalse(proxies.readApnProxy().isPresent());
    }
}
