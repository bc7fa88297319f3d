/*
 * Tests the MDM XML install service and the XML signing helper. The service is started with an
 * install intent naming a file in the app's files folder; the completion broadcast is then sent
 * and the main looper drained so its handling runs. The event_log messages recorded for the
 * server, and the service stopping itself, show the outcome. Separately, signMdmXml writes a
 * signature file, which is verified with SHA1withRSA against the certificate in the masterCert.pem
 * asset.
 */
package net.quaritor.mobicontrol.xmlapi;

import android.content.Intent;

import com.google.inject.Injector;

import java.io.File;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.List;

import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Motorola MDM XML install: the XML is signed with the bundled key, the service waits for the
 * device's result broadcast and reports the outcome to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmXmlApiTest {

    @Test
    public void installIsSignedAndItsResultReported() throws Exception {
        final Injector agent = agent();
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        final File xml = new File(RuntimeEnvironment.getApplication().getFilesDir(), "proxy.xml");
        Files.write(xml.toPath(), "<wap-provisioningdoc/>".getBytes("UTF-8"));

        // The configfile extra carries the path of the XML written above; create and startCommand
        // run the service's start handling.
        final ServiceController<MotoMdmXmlApiService> service = Robolectric.buildService(MotoMdmXmlApiService.class,
                new Intent(MdmXmlApiProcessor.ACTION_MDM_CONFIG_INSTALL).putExtra("configfile", xml.getPath())).create().startCommand(0, 1);
        // The result broadcast is sent only after startCommand, once the service has begun its
        // install.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalvidor.emdk.mdmadmin.MDMRESULT_COMPLETE"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // No result file is found in the device's import folder here, so the install is reported as failed.
        assertEquals(1, server.size());
        // The service stops itself after reporting, in this failure case too.
        assertTrue(org.robolectric.Shadows.shadowOf(service.get()).isStoppedBySelf());

        // The signature is made with the bundled master key and checks out with the bundled certificate.
        final byte[] signature = Files.readAllBytes(agent.getInstance(MdmXmlHelper.class).signMdmXml(xml).toPath());
        final Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(
                RuntimeEnvironment.getApplication().getAssets().open("masterCert.pem")));
        // The verified data is the XML file's bytes exactly as written, so the signature covers
        // the whole unchanged file.
        verifier.update(Files.readAllBytes(xml.toPath()));
        assertTrue(verifier.verify(signature));
    }
}
