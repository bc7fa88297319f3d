/*
 * Builds an AgentFixture per test and uses StandInServer's certificate in three checks. First, a
 * hex-encoded root stored under MC_ROOT_CERT_SECTION is imported into the MobiControlPKI
 * CertificateStore, letting connect succeed, and the agentWipe message then empties that store.
 * Second, verifying a host name that cannot resolve must throw SSLException. Third, pressing the
 * positive button of the date dialog must post exactly one AGENT_CERTIFICATE message, with action
 * "success".
 */
package net.quaritor.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLException;

import net.quaritor.comm.AgentFixture;
import net.quaritor.deployment.StandInServer;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.MobiControlPKI;

import com.google.inject.Key;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Root certificates from the settings make a TLS server trusted; an agent wipe forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class RootCertificateManagerTest {
    private AgentFixture agent;

    /**
     * Closes the fixture that the running test assigned.
     */
    @After
    public void tearDown() throws IOException {
        agent.close();
    }

    @Test
    public void importedRootCaLetsTheAgentConnectOverTlsAndWipeForgetsIt() throws Exception {
        agent = new AgentFixture(true);
        agent.set("Info", "SiteName", StorageValue.ofString("site"));
        agent.set("Device", "DeviceClass", StorageValue.ofString("class"));
        // The certificate is stored as the hex form of its encoded bytes, under the name CA1.
        agent.set(RootCertificateStorage.MC_ROOT_CERT_SECTION, "CA1", StorageValue.ofString(StringUtils.toHex(StandInServer.certificate().getEncoded())));
        agent.injector.getInstance(RootCertificateManager.class).importCertificatesFromSettingsStorage();
        CertificateStore roots = agent.injector.getInstance(Key.get(CertificateStore.class, MobiControlPKI.class));
        // The import must put exactly one root into the PKI store.
        assertEquals(1, roots.size());

        // The test relies on connect returning without an exception once the root is imported.
        agent.connect();

        agent.injector.getInstance(MessageBus.class).sendMessageSilently(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        // The same store instance is checked again, so the wipe must have emptied it in place.
        assertEquals(0, roots.size());
    }

    @Test
    public void aServerNameThatDoesNotResolveHereFailsAsAHostnameMismatch() throws Exception {
        agent = new AgentFixture(false);
        try {
            // The .invalid domain is reserved and never resolves. verifyHostNameOrIp must throw
            // SSLException, and fail() catches a normal return.
            agent.injector.getInstance(DefaultHostnameVerifier.class).verifyHostNameOrIp("deploy.invalid", StandInServer.certificate());
            fail();
        } catch (SSLException expected) {
            // a proxy resolves the name; the certificate is for 127.0.0.1 only
        }
    }

    @Test
    public void acceptingTheDateDialogReportsOnlySuccess() throws Exception {
        agent = new AgentFixture(false);
        // Recording starts before the dialog exists, so every AGENT_CERTIFICATE message the click
        // causes is captured.
        final List<Message2> results = DeviceTestSupport.record(agent.injector, "net.quaritor.mobicontrol.AGENT_CERTIFICATE");
        final android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The listener's callbacks do nothing, so only the recorded messages show the outcome.
        final SafeDialog dialog = new AdjustDateDialogProvider(new TrustDialogActionListener() {
            @Override
            public void onClickYes(final java.security.cert.X509Certificate certificate) {
            }

            @Override
            public void onClickNo() {
            }
        }, StandInServer.certificate(), activity, agent.injector.getInstance(MessageBus.class),
                agent.injector.getInstance(LogDispatcher.class)).get();
        dialog.show();
        ((android.app.AlertDialog) dialog.getSystemDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the recorded messages are counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Exactly one message, with action "success", confirms that no second or failure message
        // follows the accept.
        assertEquals(1, results.size());
        assertEquals("success", results.get(0).getAction());
    }
}
