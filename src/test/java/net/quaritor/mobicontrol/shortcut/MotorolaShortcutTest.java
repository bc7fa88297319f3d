package net.quaritor.mobicontrol.shortcut;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.lockdown.LockdownTest.startFor;
import static org.junit.Assert.assertEquals;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "bindshortcut key [intent]" on a Motorola device binds or clears a key shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class MotorolaShortcutTest {

    @Test
    public void bindshortcutNeedsAKey() {
        final Injector injector = startFor(DeviceModel.MOTOROLA_MX321);
        assertEquals(CommandStatus.FAILED, run(injector, "bindshortcut"));
        assertEquals(CommandStatus.OK, run(injector, "bindshortcut a \"intent:#Intent;action=android.intent.action.VIEW;end\""));
        assertEquals(CommandStatus.OK, run(injector, "bindshortcut a"));
    }
}
