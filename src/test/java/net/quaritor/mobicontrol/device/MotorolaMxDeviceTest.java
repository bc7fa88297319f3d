/*
 * Starts a MOTOROLA_MX321 agent on top of two device services registered before it: a settings
 * service that records each call's code and first int argument, and a privileged command runner
 * that records each shell command. The tests run scripts, then read those lists, the persistent
 * storage bindings or the services the agent started. ShadowImplicitBind lets the agent's implicit
 * binds reach these services.
 */
package net.quaritor.mobicontrol.device;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.addDeviceService;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.addMotorolaSettingsService;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.runInBackground;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.storage.PersistentRootAnnotation;
import net.quaritor.mobicontrol.storage.PersistentStorageManager;
import net.quaritor.mobicontrol.xmlapi.MdmXmlApiProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Motorola MX device's script commands, through its agent and the device's own services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTestSupport.ShadowImplicitBind.class)
public class MotorolaMxDeviceTest {
    /**
     * Set again in each setup, because addMotorolaSettingsService returns a new list for each
     * registration.
     */
    private List<String> settings;
    /**
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> shell = new CopyOnWriteArrayList<String>();
    private Injector injector;

    @Before
    public void startMotorolaDevice() {
        settings = addMotorolaSettingsService();
        // execute records the command and returns 1; the other methods report no output, a
        // finished wait and exit code 0.
        addDeviceService(IPrivilegedCommandRunner.class.getName(), new IPrivilegedCommandRunner.Stub() {
            public int execute(final String command) {
                shell.add(command);
                return 1;
            }

            public void writeInput(final int handle, final byte[] buffer) {
            }

            public int readOutput(final int handle, final byte[] buffer, final int length) {
                return 0;
            }

            public int readError(final int handle, final byte[] buffer, final int length) {
                return 0;
            }

            public boolean wait(final int handle, final int timeout) {
                return true;
            }

            public int exit(final int handle, final int timeout) {
                return 0;
            }
        });
        // Both services are registered first, so any bind the agent makes while starting finds
        // them.
        injector = startFor(DeviceModel.MOTOROLA_MX321);
    }

    @Test
    public void sdcardMountsUnmountsAndFormatsThroughTheSettingsService() throws Exception {
        // Without an action the command fails.
        assertEquals(CommandStatus.FAILED, run(injector, "sdcard"));
        for (final String action : new String[]{"mount", "unmount", "format"}) {
            assertEquals(CommandStatus.OK, run(injector, "sdcard " + action));
        }
        // mountSDCard, unMountSDCard, eraseSDCard
        assertTrue(await(() -> settings.containsAll(Arrays.asList("24", "25", "26"))));
    }

    @Test
    public void setbacklightSetsTheBrightnessClampedToTheDevicesRange() throws Exception {
        // The script asks for 300; the check below passes only once the settings service has seen
        // code 5 with argument 255.
        assertEquals(CommandStatus.OK, run(injector, "setbacklight 300"));
        // setBacklightBrightness
        assertTrue(await(() -> settings.contains("5 255")));
    }

    @Test
    public void setPersistencyOffRemovesTheAgentFromTheDevicesInstallFolders() throws Exception {
        // Run off the main thread, so the command's wait for the command runner connection can end
        // while await idles the looper; the command fails without an argument.
        assertEquals(CommandStatus.FAILED, runInBackground(injector, "set_persistency"));
        assertEquals(CommandStatus.OK, runInBackground(injector, "set_persistency off"));
        // The comparison is list equality, so exactly these three commands, in this order, reached
        // the runner, with none from startup or from the failed call.
        assertEquals(Arrays.asList("rm /enterprise/airbeam/install/MobiControl.apk", "rm /enterprise/airbeam/install/MobiControl.install",
                "rm /enterprise/airbeam/pkg/MobiControl.apd"), shell);
    }

    @Test
    public void storageIsKeptUnderTheEnterpriseRootThatOutlivesADeviceReset() {
        // newDevice empties /enterprise/usr before each agentFor, so this root starts empty. The
        // application's own agent, checked last, needs no persistence.
        assertEquals("/enterprise/usr/mobicontrol", injector.getInstance(Key.get(String.class, PersistentRootAnnotation.class)));
        assertTrue(injector.getInstance(PersistentStorageManager.class).needsDataPersistence());
        assertFalse(DeviceTestSupport.agent().getInstance(PersistentStorageManager.class).needsDataPersistence());
    }

    @Test
    public void mxxmlconfigStartsTheInstallOfAnMdmXmlFile() throws Exception {
        // A real temporary file; the path with ".missing" appended does not exist and must fail.
        final File config = File.createTempFile("config", ".xml");
        config.deleteOnExit();
        Files.write(config.toPath(), "<wap-provisioningdoc/>".getBytes("UTF-8"));
        assertEquals(CommandStatus.FAILED, runInBackground(injector, "mxxmlconfig \"" + config.getPath() + ".missing\""));
        assertEquals(CommandStatus.OK, runInBackground(injector, "mxxmlconfig \"" + config.getPath() + "\""));

        // Each getNextStartedService call takes one intent from the queue, so polling skips past
        // services started earlier until the install intent naming this file appears.
        assertTrue(await(() -> {
            final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return started != null && MdmXmlApiProcessor.ACTION_MDM_CONFIG_INSTALL.equals(started.getAction())
                    && config.getPath().equals(started.getStringExtra("configfile"));
        }));
    }
}
