/*
 * Robolectric tests of the agent's Wi-Fi handling through its injector. setUp makes the agent an
 * active device admin before each test. Networks defined in the indexed "Wifi" settings are
 * applied by FeatureProcessor, and script commands are run with run(). Their effects are read back
 * from the WifiManager shadow's configured networks or from messages recorded on the bus. Several
 * changes take effect asynchronously, so await() polls the count() or lambda checks until they
 * hold. The Motorola test builds its own injector for that model and talks to a registered config
 * program through a started intent, a result file and a broadcast.
 */
package net.quaritor.mobicontrol.wifi;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Parcel;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.inject.Injector;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateOrigin;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.wifi.config.WifiConfigConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi through the agent's own injector: the networks of the "Wifi" settings, the proxy commands,
 * the converters' rules, Motorola's 802.1x configuration program and the hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    /**
     * The application's WifiManager. Its shadow keeps the configured networks and hotspot
     * configuration that the tests read back.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    private Injector agent;

    @Before
    public void setUp() {
        agent = agent();
        // Every test runs with the agent's admin component active and activated, before any Wi-Fi
        // setting is applied.
        shadowOf((DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(admin(agent));
        agent.getInstance(AdminContext.class).activateAdmin();
    }

    @Test
    public void networksOfTheSettingsAreAddedReplacedAndRemoved() throws Exception {
        // Each network add, update or removal posts one settings_changed message. The awaited
        // totals of 1, 2, 4 and 5 below count them in order.
        final List<Message2> changes = record(agent, "net.quaritor.mobicontrol.wifi.settings_changed");
        set(agent, "Wifi.Count", "1");
        set(agent, "Wifi.SSID0", "Corp");
        set(agent, "Wifi.M0", "2");
        set(agent, "Wifi.PW0", "secret");
        final FeatureProcessor networks = agent.getInstance(FeatureProcessor.class);
        networks.apply();
        // apply() completes asynchronously, so the test waits for the first message before reading
        // the network.
        assertTrue(await(count(changes, 1)));
        assertEquals("WIFI_ADD", changes.get(0).getAction());
        assertEquals("\"secret\"", network("Corp").preSharedKey);

        set(agent, "Wifi.PW0", "changed");
        networks.apply();
        assertTrue(await(count(changes, 2)));
        // A new password for the same SSID updates the existing network instead of adding a second
        // one.
        assertEquals("WIFI_UPDATE", changes.get(1).getAction());
        assertEquals("\"changed\"", network("Corp").preSharedKey);

        set(agent, "Wifi.SSID0", "Guest");
        set(agent, "Wifi.M0", "0");
        set(agent, "Wifi.Remove", "1");
        // The SSID changes to Guest, with mode 0 and Remove set to 1. Corp is removed and an open
        // Guest network is added, which gives two more messages (4 in all).
        networks.apply();
        assertTrue(await(count(changes, 4)));
        assertNull(network("Corp"));
        assertTrue(network("Guest").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // An agent wipe removes the network that the settings created, posting the fifth message.
        agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertTrue(await(count(changes, 5)));
        assertNull(network("Guest"));
    }

    @Test
    public void phase2OfANetworkOfTheSettingsIsReadByItsCode() throws Exception {
        set(agent, "Wifi.Count", "1");
        set(agent, "Wifi.SSID0", "Corp");
        set(agent, "Wifi.M0", "3");
        set(agent, "Wifi.PT0", "8");
        set(agent, "Wifi.IDM0", "1");
        set(agent, "Wifi.UN0", "joe");
        agent.getInstance(FeatureProcessor.class).apply();
        // Waits for the network to appear, because apply() returns before the configuration is in
        // place.
        assertTrue(await(() -> network("Corp") != null));
        // The phase-2 code 8 in the settings is read as PAP.
        assertEquals(WifiEnterpriseConfig.Phase2.PAP, network("Corp").enterpriseConfig.getPhase2Method());
    }

    @Test
    public void proxyCommandsSetAndResetTheProxyOfANetwork() throws Exception {
        // Adds an open network directly, so the proxy commands have an existing network to act on.
        agent.getInstance(WifiAccessPointManager.class).addAccessPoint(new WifiSettingsBuilder().setSsid("Corp")
                .setMode(WifiSecurityType.NONE).setPhase2Type(Phase2AuthType.NONE).build());
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");

        assertEquals(CommandStatus.OK, run(agent, "setwifiproxy Corp proxy 8080"));
        // A network whose proxy was never set reads back an empty proxy, not null.
        assertTrue(await(() -> network("Corp").getHttpProxy() != null && network("Corp").getHttpProxy().getPort() == 8080));
        // A reset followed by a reconnect in one script leaves the network with no proxy at all.
        assertEquals(CommandStatus.OK, run(agent, "resetwifiproxy Corp\nwifireconnect"));
        assertTrue(await(() -> network("Corp").getHttpProxy() == null));

        // An unknown network is reported to the server as a warning; bad arguments fail at once.
        assertEquals(CommandStatus.OK, run(agent, "setwifiproxy Other proxy 8080"));
        // The event-log channel has received three messages in all since recording began,
        // including the warning for the unknown network.
        assertTrue(await(count(server, 3)));
        // A missing port and a non-numeric port both fail as soon as the command is parsed.
        assertEquals(CommandStatus.FAILED, run(agent, "setwifiproxy Corp proxy"));
        assertEquals(CommandStatus.FAILED, run(agent, "setwifiproxy Corp proxy port"));
    }

    @Test
    public void convertersFollowTheSecurityRules() {
        final WifiConfigConverter<WifiConfiguration> converter = agent.getInstance(WifiConfigConverter.class);
        // The stored certificate has alias RootCA, issuer CN=Root and serial 0A. The converter
        // finds it by the CA issuer and serial in the settings and sets its alias on the
        // enterprise config.
        agent.getInstance(CertificateStorage2.class).insertCertificate(
                new CertificateMetadata("RootCA", "0A", "CN=Root", "CN=Root", new Date(0), new Date(), CertificateOrigin.MANAGED));
        final WifiConfiguration eap = converter.convert(new WifiSettingsBuilder().setSsid("Corp").setMode(WifiSecurityType.EAP)
                .setEapType(EapMethod.PEAP).setPhase2Type(Phase2AuthType.MSCHAPV2).setUsername("joe").setPassword("pw")
                .setCaCertIssuer("CN=Root").setCaCertSerial("0A").build());
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, eap.enterpriseConfig.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, eap.enterpriseConfig.getPhase2Method());
        assertEquals("joe", eap.enterpriseConfig.getIdentity());
        assertEquals("RootCA", eap.enterpriseConfig.getCaCertificateAlias());
        assertEquals(WifiSecurityType.EAP, WifiUtils.getKeyType(eap));

        // A 10-digit hex WEP key is taken as is, any other one as an ASCII key.
        assertEquals("0123456789", wep(converter, "0123456789").wepKeys[0]);
        assertEquals("\"abcde\"", wep(converter, "abcde").wepKeys[0]);
        assertEquals(WifiSecurityType.WEP, WifiUtils.getKeyType(wep(converter, "abcde")));
    }

    @Test
    public void settingsKeepTheirFieldsThroughAParcel() {
        final WifiSettings settings = new WifiSettingsBuilder().setSsid("Corp").setMode(WifiSecurityType.EAP).setEapType(EapMethod.TLS)
                .setPhase2Type(Phase2AuthType.GTC).setUsername("joe").setPassword("pw").setUserCertIssuer("CN=User")
                .setUserCertSerial("01").setCaCertIssuer("CN=Root").setCaCertSerial("02").setAnonIdentity("anon")
                .setProxyAddress("proxy").setProxyPort("8080").build();
        final Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 so that CREATOR reads the fields from the start, in
        // the order writeToParcel wrote them.
        parcel.setDataPosition(0);
        final WifiSettings read = WifiSettings.CREATOR.createFromParcel(parcel);
        assertEquals(settings, read);
        assertEquals("CN=User", read.getUserCertificate());
        assertEquals("01", read.getUserCertificateKey());
        assertEquals("anon", read.getAnonymousIdentity());
        assertEquals("proxy", read.getProxyAddress());
    }

    @Test
    public void hotspotIsConfiguredFromItsSettings() throws Exception {
        set(agent, "WifiAp.SSID", "Hotspot");
        set(agent, "WifiAp.SecurityType", "1");
        set(agent, "WifiAp.Password", "password1");
        assertEquals(CommandStatus.OK, run(agent, "apply WifiAp"));
        final WifiConfiguration hotspot = wifi.getWifiApConfiguration();
        assertEquals("Hotspot", hotspot.SSID);
        assertEquals("password1", hotspot.preSharedKey);
        assertTrue(hotspot.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        final ParameterMap snapshot = new ParameterMap();
        // Looks up the WifiApStatus snapshot item in the map Guice binds under @SnapshotBinding.
        // The item writes "0" here, and enabling the hotspot fails.
        agent.getInstance(com.google.inject.Key.get(new com.google.inject.TypeLiteral<java.util.Map<String, SnapshotItem>>() {
        }, SnapshotBinding.class)).get("WifiApStatus").add(snapshot);
        assertEquals("0", snapshot.getStringValue("WifiApStatus"));
        assertEquals(CommandStatus.FAILED, run(agent, "wifiapenable"));
    }

    @Test
    public void motorola802dConfigurationReportsTheConfigProgramsResult() throws Exception {
        // startFor builds a separate injector for the MOTOROLA_MX321 model, and the rest of this
        // test uses that injector.
        final Injector motorola = startFor(DeviceModel.MOTOROLA_MX321);
        final ComponentName program = new ComponentName("com.zalvidor.wificonfig", "com.zalvidor.wificonfig.WiFiConfig");
        final IntentFilter filter = new IntentFilter("action.zalvidor.config.set");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/config.WiFiConfig");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(program);
        // Registers the config program's activity and its intent filter, so that the agent's
        // intent with this action, category and MIME type resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(program, filter);
        final List<Message2> results = record(motorola, "net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION");
        // The install wait ends with the next installed package.
        new Thread(() -> {
            Uninterruptibles.sleepUninterruptibly(300, TimeUnit.MILLISECONDS);
            motorola.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED");
        }).start();

        // configure waits for the install message sent by the thread above. It then starts the
        // program with a ResultXML file path and a ResultIntent to broadcast when done.
        motorola.getInstance(WifiConfigParser.class).configure("<wap-provisioningdoc/>");
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(program, started.getComponent());
        // Writes a result holding one characteristic-error. Broadcasting the ResultIntent makes
        // the agent read it, report "cancelled" and join the error's type and description as
        // "Wi-Fi - [bad key]".
        Files.write(new File(started.getStringExtra("ResultXML")).toPath(),
                "<r><characteristic-error type=\"Wi-Fi\" desc=\"bad key\"/></r>".getBytes("UTF-8"));
        RuntimeEnvironment.getApplication().sendBroadcast((Intent) started.getParcelableExtra("ResultIntent"));
        assertTrue(await(() -> results.size() == 1));
        assertEquals("cancelled", results.get(0).getAction());
        assertEquals("Wi-Fi - [bad key]", results.get(0).getExtras().getStringArray("output")[1]);
    }

    /**
     * Converts a WEP network named "Old" with the given key as its password, for checking how WEP
     * keys are taken.
     */
    private WifiConfiguration wep(final WifiConfigConverter<WifiConfiguration> converter, final String key) {
        return converter.convert(new WifiSettingsBuilder().setSsid("Old").setMode(WifiSecurityType.WEP).setPassword(key)
                .setPhase2Type(Phase2AuthType.NONE).build());
    }

    /**
     * Returns the configured network with this SSID, or null when there is none.
     */
    private WifiConfiguration network(final String ssid) {
        return WifiUtils.findConfigurationBySsid(ssid, wifi.getConfiguredNetworks()).orNull();
    }

    /**
     * The condition holds once the list has at least count messages. Using >= means any extra
     * messages do not stop a wait from ending.
     */
    private static Supplier<Boolean> count(final List<Message2> messages, final int count) {
        return () -> messages.size() >= count;
    }
}
