/*
 * Exercises the certimport and certdelete script commands, run through DeviceTestSupport.run. The
 * first test imports into the device credential store on the profile FirewallTest.samsung()
 * builds. It checks the policy's installed list, CertificateProcessor, the CERT snapshot item, the
 * agent wipe and a pending user-consent install. A second test imports with -storage MY into
 * ClientCertificateStorage and deletes from it. A third runs on the generic device from
 * DeviceTestSupport.agent(), where an import launches the agent's own installer activity. Every
 * import reads the same client.p12 test resource, which p12() copies into the app's files
 * directory.
 */
package net.quaritor.mobicontrol.certificate2;

import android.app.enterprise.SecurityPolicy;
import android.security.KeyStore;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.firewall.FirewallTest;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.ui.GenericAndroidCertInstallerActivity;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * certimport and certdelete: into the device's credential store on a Samsung device (listed in
 * the CERT snapshot and the certificate inventory, interactive installs pending, removed on the
 * agent's wipe) and into the agent's own client certificate store.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @After
    public void tearDown() {
        // The first test forces the object KeyStore.getInstance() returns to UNLOCKED through
        // reflection; setting it back to UNINITIALIZED keeps that forced state from reaching tests
        // that run later.
        ReflectionHelpers.setField(KeyStore.getInstance(), "state", KeyStore.State.UNINITIALIZED);
    }

    @Test
    public void importedCertificatesAreListedDeletedAndWiped() throws Exception {
        // The credential-store imports below run with the keystore forced to UNLOCKED.
        ReflectionHelpers.setField(KeyStore.getInstance(), "state", KeyStore.State.UNLOCKED);
        final Injector agent = FirewallTest.samsung();
        final String path = p12();
        final CertificateProcessor processor = agent.getInstance(CertificateProcessor.class);

        assertEquals(CommandStatus.OK, run(agent, "certimport -cert " + path + " -ctype p12 -pwd x"));
        // A single import shows up once in the device policy's installed list and once in the
        // processor's own list.
        assertEquals(1, agent.getInstance(SecurityPolicy.class).getInstalledCertificates().size());
        assertEquals(1, processor.getCertificates().size());
        final ParameterMap snapshot = new ParameterMap();
        // The CERT item is taken from the map bound under SnapshotBinding and asked to add its
        // fields to an empty ParameterMap; the serialized result must carry the certificate's
        // subject.
        agent.getInstance(Key.get(new TypeLiteral<Map<String, SnapshotItem>>() {
        }, SnapshotBinding.class)).get("CERT").add(snapshot);
        assertTrue(snapshot.serialize().contains("CN=Test CA"));
        // After the agent-wipe message is delivered, the processor lists no certificates.
        agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertTrue(processor.getCertificates().isEmpty());

        // A wrong password installs nothing; without -ctype the type comes from the file's name.
        assertEquals(CommandStatus.FAILED, run(agent, "certimport -cert " + path + " -ctype p12 -pwd y"));
        assertEquals(CommandStatus.OK, run(agent, "certimport -cert " + path + " -pwd x"));
        // Deletion names the certificate by issuer common name and serial number, so one delete
        // clears the single import made just above.
        assertEquals(CommandStatus.OK, run(agent, "certdelete -issuer \"Test CA\" -sn 01"));
        assertTrue(processor.getCertificates().isEmpty());

        // A key pair imported with the user's consent waits as a pending action.
        assertEquals(CommandStatus.OK, run(agent, "certimport -cert " + path + " -pwd x -itype ui"));
        assertEquals(1, agent.getInstance(PendingActionManager.class).getByType(PendingActionType.INSTALL_CERTIFICATE).size());
    }

    @Test
    public void clientCertificateGoesToTheAgentsStore() throws Exception {
        // The generic device's certificate module binds no certdelete: a Samsung device's does.
        final Injector agent = FirewallTest.samsung();
        final ClientCertificateStorage store = agent.getInstance(ClientCertificateStorage.class);
        // The server names the client certificate of the connection by its issuer and serial number.
        set(agent, "Comm.CertId", "TestCA01");
        assertEquals(CommandStatus.OK, run(agent, "certimport -cert " + p12() + " -ctype p12 -pwd x -storage MY"));
        // After the import the store exposes both the certificate's metadata and key managers
        // built from it.
        assertTrue(store.getClientCertificateMetadata().isPresent());
        assertNotNull(store.getKeyManagers());
        // A path to a file that does not exist and a -cert option with no value both make the
        // command report FAILED.
        assertEquals(CommandStatus.FAILED, run(agent, "certimport -cert /missing.p12 -storage MY"));
        assertEquals(CommandStatus.FAILED, run(agent, "certimport -cert"));

        // Deleting by the same issuer and serial clears the agent's store: the metadata becomes
        // absent and getKeyManagers returns null.
        assertEquals(CommandStatus.OK, run(agent, "certdelete -issuer \"Test CA\" -sn 01"));
        assertFalse(store.getClientCertificateMetadata().isPresent());
        assertNull(store.getKeyManagers());
    }

    private static String p12() throws Exception {
        // Copying the resource into the files directory gives the commands a plain file path;
        // REPLACE_EXISTING lets a single test call p12() more than once.
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "client.p12");
        try (InputStream in = CertificateTest.class.getResourceAsStream("client.p12")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    @Test
    public void importOnAGenericDeviceSucceedsThroughTheAgentsOwnInstaller() throws Exception {
        final Injector agent = DeviceTestSupport.agent();
        // On the generic device the import reports OK once it has started an activity; the install
        // itself is followed through the intent that was started.
        assertEquals(CommandStatus.OK, run(agent, "certimport -cert " + p12() + " -ctype p12 -pwd x"));
        final android.content.Intent install = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("net.quaritor.mobicontrol.CERTIFICATE_INSTALL", install.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), install.getPackage());

        // The agent's installer hands the certificate, under its alias, to the system's installer.
        final GenericAndroidCertInstallerActivity installer = Robolectric.buildActivity(GenericAndroidCertInstallerActivity.class, install).setup().get();
        // The intent is read from the shadow's record of startActivityForResult calls, since the
        // installer waits for the system installer's result.
        final android.content.Intent system = org.robolectric.Shadows.shadowOf(installer).getNextStartedActivityForResult().intent;
        assertEquals("TestCA01", system.getStringExtra("name"));
        assertNotNull(system.getByteArrayExtra("CERT"));
    }
}
