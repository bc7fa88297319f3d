/*
 * Runs the shield's commands and policies in a full agent while the licence activation setting
 * points at a local licence service that refuses activation. record captures every event-log
 * notification bound for the server, and texts turns those captured messages back into notice
 * texts, so each test checks what the server would be told. snapshot gathers the four shield
 * snapshot items into one ParameterMap to check what was or was not recorded after a refusal. The
 * last test only reads the web filter policy from settings written in the server's key format.
 */
package net.quaritor.mobicontrol.shield;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.admin;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.ServerMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.shield.antivirus.AntivirusLicenseSnapshotItem;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineSnapshotItem;
import net.quaritor.mobicontrol.shield.scan.ScanItem;
import net.quaritor.mobicontrol.shield.webfilter.Category;
import net.quaritor.mobicontrol.shield.webfilter.WebfilterConfig;
import net.quaritor.mobicontrol.shield.webfilter.WebfilterConfigStorage;
import net.quaritor.mobicontrol.shield.webfilter.WebfilterLicenseSnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.sotiservices.LicenceServiceStandIn;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shield's jobs from the program's start. Each is tried behind its licence: the licence
 * service's stand-in refuses every activation, so the server is told of the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldTest {
    /**
     * The notice the server receives when a scan or a quarantine clearing is refused.
     */
    private static final String NOT_ACTIVATED = "The licence is not activated.";

    private Injector injector;
    /**
     * Filled as notifications go out, which can be after a command returns, so tests wait on its
     * size with await.
     */
    private List<Message2> toServer;
    private LicenceServiceStandIn licenceService;

    @Before
    public void setUp() throws IOException {
        injector = agent();
        toServer = record(injector, "net.quaritor.mobicontrol.dsNotification.event_log");
        // Opened for each test and closed in tearDown.
        licenceService = new LicenceServiceStandIn(0, System.out);
        set(injector, "SotiServices.ActivateUrl", licenceService.getUrl());
    }

    @After
    public void tearDown() {
        licenceService.close();
    }

    /**
     * @return the texts of the event-log messages sent to the server so far
     */
    public static List<String> texts(final Injector injector, final List<Message2> messages) {
        final List<String> texts = new ArrayList<String>();
        for (final Message2 message : messages) {
            // Each captured message carries the server message as a parcelable under
            // ServerMessage.MESSAGE_KEY; converting it to a NotifyMessage gives the text the
            // server would show.
            final DsMessage dsMessage = message.getExtras().getParcelable(ServerMessage.MESSAGE_KEY);
            texts.add(dsMessage.toNotifyMessage(injector.getInstance(LogDispatcher.class), "").getText());
        }
        return texts;
    }

    /**
     * @return the shield's snapshot items, as the agent's snapshot holds them
     */
    public static ParameterMap snapshot(final Injector injector) throws Exception {
        // The snapshot items are a map bound under the SnapshotBinding annotation and keyed by
        // item name.
        final Map<String, SnapshotItem> items = injector.getInstance(Key.get(new TypeLiteral<Map<String, SnapshotItem>>() { }, SnapshotBinding.class));
        final ParameterMap snapshot = new ParameterMap();
        for (final String name : new String[] {AntivirusLicenseSnapshotItem.NAME, WebfilterLicenseSnapshotItem.NAME, QuarantineSnapshotItem.NAME, ScanItem.NAME}) {
            // Each of the four items writes its entries into the one ParameterMap. A name missing
            // from the map would fail here with a null item.
            items.get(name).add(snapshot);
        }
        return snapshot;
    }

    @Test
    public void scanAndQuarantineClearingAreRefusedWithoutLicence() throws Exception {
        // The script still ends OK although its first two commands are refused.
        assertEquals(CommandStatus.OK, run(injector, "malwarescan\n_qclr\n__antiviruslicense\n__webfilterlicense"));
        assertTrue(await(() -> toServer.size() >= 2));
        assertEquals(NOT_ACTIVATED, texts(injector, toServer).get(0));
        assertEquals(NOT_ACTIVATED, texts(injector, toServer).get(1));
        final ParameterMap snapshot = snapshot(injector);
        // Zero for the last scan and for the last quarantine clearing shows that neither job ran.
        assertEquals(0L, (long) snapshot.getLong("AntivirusLastScan"));
        assertEquals(0L, (long) snapshot.getLong("LastEmptyQuarantine"));
    }

    @Test
    public void antivirusAndWebFilterPoliciesAskTheLicenceServiceWhichRefuses() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The device admin is activated before the policies are applied.
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin(injector));
        injector.getInstance(AdminContext.class).activateAdmin();
        set(injector, "Antivirus.FileMon", "1");
        set(injector, "Webfilter.Enabled", "1");
        // Both policies are enabled by the settings just written. Applying each one reports that
        // the services server could not be reached, with the feature's name in front.
        assertEquals(CommandStatus.OK, run(injector, "apply AntivirusProtection\napply WebFilter"));
        assertTrue(await(() -> toServer.size() >= 2));
        assertEquals("AntivirusProtection: Could not contact the services server.", texts(injector, toServer).get(0));
        assertEquals("WebFilter: Could not contact the services server.", texts(injector, toServer).get(1));
        // No licence state enters the snapshot after the failed contact.
        assertFalse(snapshot(injector).getEntries().containsKey("AntivirusLicenseState"));
    }

    @Test
    public void webFilterPolicyIsReadAsTheServerWritesIt() {
        set(injector, "Webfilter.Enabled", "1");
        set(injector, "Webfilter.BlkUrl", "example.org/blocked");
        set(injector, "Webfilter.WebFiltrCats", "3");
        set(injector, "Webfilter.Cat0", "Gambling");
        set(injector, "Webfilter.Cat1", "NoSuchCategory");
        set(injector, "Webfilter.WhiteUrlCnt", "2");
        set(injector, "Webfilter.Url1", "allowed.example.org");
        set(injector, "Webfilter.IgnrDomain1", "1");
        final WebfilterConfig config = injector.getInstance(WebfilterConfigStorage.class).get();
        // A block URL written without a scheme gets an http scheme in front.
        assertEquals("http://example.org/blocked", config.getBlockPageUrl());
        // Three categories are announced but only Cat0 and Cat1 are set. The unknown name is
        // dropped and the missing third is skipped, which leaves Gambling.
        assertEquals(Collections.singletonList(Category.Gambling), config.getBlockedCategories());
        assertEquals(27, Category.Gambling.getId());
        // The count is 2 but only Url1 is set, so a single entry results, with its ignore-domain
        // flag read from IgnrDomain1.
        assertEquals(1, config.getWhitelist().size());
        assertEquals("allowed.example.org", config.getWhitelist().get(0).getUrl());
        assertTrue(config.getWhitelist().get(0).isIgnoreDomain());
    }
}
