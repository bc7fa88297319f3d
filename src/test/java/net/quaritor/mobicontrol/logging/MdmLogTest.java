/*
 * Starts the program for a Samsung MDM 5 device and runs the MdmLog script commands against the
 * MdmLog settings. Applying the log registers a schedule named `MdmLogService` and wiping it
 * removes that schedule, both awaited through `ScheduleManager`. Retrieving the log must create
 * the file named in the command.
 */
package net.quaritor.mobicontrol.logging;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;

import java.io.File;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Samsung MDM log on a Samsung MDM 5 device, from the program's start: "apply MdmLog" turns the
 * configured device log on with its copy schedule, "apply MdmLog wipe" turns it off, and
 * "retrieve_mdm_log" copies the device log into the given file.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmLogTest {

    @Test
    public void mdmLogIsAppliedWipedAndRetrieved() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        final ScheduleManager schedules = injector.getInstance(ScheduleManager.class);
        final File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mdm.log");
        final long now = System.currentTimeMillis();
        set(injector, "MdmLog.FileEnabled", "1");
        set(injector, "MdmLog.LogPath", copy.getPath());
        set(injector, "MdmLog.CopySchedule", DateUtils.millisToFileTime(now - 60000) + "," + DateUtils.millisToFileTime(now + 86400000) + ",60");

        assertEquals(CommandStatus.OK, run(injector, "apply MdmLog"));
        assertTrue(await(() -> schedules.contains("MdmLogService")));
        assertEquals(CommandStatus.OK, run(injector, "apply MdmLog wipe"));
        assertTrue(await(() -> !schedules.contains("MdmLogService")));

        assertEquals(CommandStatus.OK, run(injector, "retrieve_mdm_log \"" + copy.getPath() + "\""));
        assertTrue(copy.exists());
    }
}
