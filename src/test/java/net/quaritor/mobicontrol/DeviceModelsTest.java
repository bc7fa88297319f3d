package net.quaritor.mobicontrol;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The agent starts on every device model: the modules ModuleFactory selects for it make one injector
 * that builds the script engine with all its commands and apply handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelsTest {

    @Test
    public void everyDeviceModelBuildsItsAgent() {
        DeviceTestSupport.agent();
        final List<String> failed = new ArrayList<String>();
        for (final DeviceModel model : DeviceModel.values()) {
            try {
                DeviceTestSupport.agentFor(model).getInstance(CommandExecutor.class);
            } catch (RuntimeException e) {
                failed.add(model + ": " + e.getMessage());
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void aReleaseOfOneNumberHasMinorVersionZero() {
        ShadowBuild.setVersionRelease("15");
        assertEquals(15, DeviceInfo.getMajorVersion());
        assertEquals(0, DeviceInfo.getMinorVersion());
    }
}
