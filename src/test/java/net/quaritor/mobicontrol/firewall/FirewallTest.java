/*
 * Applies the firewall and Wi-Fi access-rule policies of an agent built for
 * DeviceModel.SAMSUNG_MDM5 through script commands, with settings written by DeviceTestSupport.set
 * as their input. Most checks of FirewallPolicy and WifiPolicy go through await with a condition,
 * so a change that lands after the command returns still passes. samsung() builds each agent,
 * makes the shadow DevicePolicyManager report its admin as active and activates that admin before
 * a test uses the agent.
 */
package net.quaritor.mobicontrol.firewall;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.FirewallPolicy;
import android.app.enterprise.WifiPolicy;
import android.content.Context;

import com.google.inject.Injector;

import java.util.Arrays;
import java.util.Collections;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.wifi.accessrule.AccessRuleType;
import net.quaritor.mobicontrol.wifi.accessrule.WifiAccessListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network policies of a Samsung device: the firewall ("apply Firewall", its proxy commands)
 * and the Wi-Fi SSID lists ("apply WifiAccessRule").
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallTest {

    @Test
    public void firewallRulesReplaceTheLastOnesAndAreWiped() throws Exception {
        final Injector agent = samsung();
        final FirewallPolicy firewall = agent.getInstance(FirewallPolicy.class);
        set(agent, "Firewall.Rules", "On");
        set(agent, "Firewall.Allow0", "10.0.0.1:80");
        set(agent, "Firewall.BlockedURLs0", "www.blocked.com");
        // The settings turn the firewall on with one allow rule and one blocked URL; apply must
        // report CommandStatus.OK.
        assertEquals(CommandStatus.OK, run(agent, "apply Firewall"));
        assertTrue(await(firewall::getIptablesOption));
        assertEquals(Arrays.asList("10.0.0.1:80"), firewall.getIptablesRules("allow"));
        assertEquals(Arrays.asList("www.blocked.com"), firewall.getURLFilterList());

        set(agent, "Firewall.Allow0", "10.0.0.2:443");
        assertEquals(CommandStatus.OK, run(agent, "apply Firewall"));
        assertTrue(await(() -> firewall.getIptablesRules("allow").equals(Arrays.asList("10.0.0.2:443"))));

        assertEquals(CommandStatus.OK, run(agent, "setfirewallproxy proxy 8080"));
        // The proxy rules read back as host and port joined by a colon.
        assertTrue(await(() -> "proxy:8080".equals(firewall.getIptablesProxyRules())));
        // A port of 0 is refused with FAILED.
        assertEquals(CommandStatus.FAILED, run(agent, "setfirewallproxy proxy 0"));
        assertEquals(CommandStatus.FAILED, run(agent, "setfirewallproxystate on"));

        // The wipe form turns the iptables option off and empties the allow list.
        assertEquals(CommandStatus.OK, run(agent, "apply Firewall wipe"));
        assertTrue(await(() -> !firewall.getIptablesOption()));
        assertEquals(Collections.emptyList(), firewall.getIptablesRules("allow"));
    }

    @Test
    public void wifiAccessRulesFillTheSsidLists() throws Exception {
        final Injector agent = samsung();
        final WifiPolicy policy = agent.getInstance(WifiPolicy.class);
        set(agent, "WifiAccessRule.Deny0", "Cafe");
        set(agent, "WifiAccessRule.Exception0", "Corp");
        // The Deny0 entry goes to the black lists and the Exception0 entry to the white lists.
        assertEquals(CommandStatus.OK, run(agent, "apply WifiAccessRule"));
        assertTrue(await(() -> policy.getWifiSsidsFromBlackLists().size() == 1));
        // The white lists are a list of entries, and the first one must hold just Corp.
        assertEquals(Arrays.asList("Corp"), policy.getWifiSsidsFromWhiteLists().get(0).entries);
        assertTrue(policy.isWifiSsidRestrictionActive());

        // The restriction stays on while a list holds SSIDs, and goes off once both are empty. The
        // list manager answers only when the clearing has ended.
        final WifiAccessListManager lists = agent.getInstance(WifiAccessListManager.class);
        // Deleting the deny key leaves only the Corp exception, so the next apply has an empty
        // deny list.
        agent.getInstance(SettingsStorage.class).deleteKey(StorageKey.parse("WifiAccessRule.Deny0"));
        assertEquals(CommandStatus.OK, run(agent, "apply WifiAccessRule"));
        assertTrue(await(() -> lists.getRules(AccessRuleType.RULE_DENY).isEmpty()));
        // The restriction stays active because the white list still holds Corp.
        assertTrue(policy.isWifiSsidRestrictionActive());

        // The wipe empties both lists, after which the restriction must go off.
        assertEquals(CommandStatus.OK, run(agent, "apply WifiAccessRule wipe"));
        assertTrue(await(() -> policy.getWifiSsidsFromBlackLists().isEmpty() && policy.getWifiSsidsFromWhiteLists().isEmpty()));
        assertTrue(await(() -> !policy.isWifiSsidRestrictionActive()));
    }

    /**
     * A Samsung device's agent, started after the application's own, with its device admin active.
     */
    public static Injector samsung() {
        final Injector agent = startFor(DeviceModel.SAMSUNG_MDM5);
        // The shadow must report the admin as active before activateAdmin runs, and activation
        // comes before the agent is returned.
        shadowOf((DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(agent));
        agent.getInstance(AdminContext.class).activateAdmin();
        return agent;
    }
}
