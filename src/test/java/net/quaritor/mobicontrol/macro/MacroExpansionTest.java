/*
 * Checks macro expansion through the `ApplicationRegistry` the program's injector builds, and
 * through script arguments expanded before their command runs. A `%name%` is matched ignoring
 * case, and an unknown macro stays as written. Each known macro decides its own output for a
 * missing or special value.
 */
package net.quaritor.mobicontrol.macro;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.google.inject.Injector;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Macros expanded through the registry the program's injector builds.
 */
@RunWith(RobolectricTestRunner.class)
public class MacroExpansionTest {
    @Test
    public void macrosExpandIgnoringCaseAndMissingValuesExpandAsTheirItemsSay() {
        final Injector injector = BaseApplication.getInjector();
        injector.getInstance(ConnectionSettings.class).setDeviceName("Till 4");
        final ApplicationRegistry registry = injector.getInstance(ApplicationRegistry.class);
        // The known names resolve whatever their case, while `%nosuch%` is left exactly as
        // written.
        assertEquals(Build.MODEL + "/Till 4/" + Build.MANUFACTURER + "/%nosuch%",
                registry.expand("%MODEL%/%devicename%/%manufacturer%/%nosuch%"));
        assertEquals("N/A", registry.expand("%enrolleduser_domain%"));

        injector.getInstance(SettingsStorage.class).setValue(DeviceLocationItem.KEY, StorageValue.ofString("Floor\\2"));
        // The stored value `Floor\2` comes out with a backslash before it, as `\Floor\2`.
        assertEquals("\\Floor\\2", registry.expand("%mcdevicelocation%"));
    }

    @Test
    public void scriptArgumentsAreExpandedBeforeTheirCommandRuns() {
        final Injector injector = DeviceTestSupport.agent();
        // `%model%` inside the quoted argument is expanded before the value is stored under
        // section S, key K, and the unknown macro stays in the stored value.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(injector, "writeprivateprofstring S K \"%model% %nosuch%\""));
        assertEquals(Build.MODEL + " %nosuch%",
                injector.getInstance(SettingsStorage.class).getValue(StorageKey.create("S", "K")).getString().orNull());
    }

    @Test
    public void aDollarSignInAMacroValueIsInsertedAsItIs() {
        final Injector injector = BaseApplication.getInjector();
        injector.getInstance(ConnectionSettings.class).setDeviceName("Till $4");
        // A `$` in the device name reaches the output as it stands, as "Till $4".
        assertEquals("Till $4", injector.getInstance(ApplicationRegistry.class).expand("%devicename%"));
    }
}
