/*
 * Checks that the agent's admin-enabled and admin-disabled messages switch the enabled setting of
 * an installed installer package through PackageManager. The test installs a system-flagged
 * package under the installer's name. It then sends the two messages on the agent's MessageBus and
 * reads the package's enabled setting after each one.
 */
package net.quaritor.mobicontrol.installer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installer hiding from the agent's start: when the agent becomes device admin, the launch of
 * installed agent installers is turned off, and on again when it stops being admin.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerCleanupTest {

    @Test
    public void installerIsHiddenWhileAgentIsAdmin() throws Exception {
        // The agent started here handles the admin messages sent below.
        final Injector agent = DeviceTestSupport.agent();
        final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        final PackageInfo installer = new PackageInfo();
        installer.packageName = "net.quaritor.mobicontrol.installer";
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        // The package is marked as a system application.
        installer.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(pm).installPackage(installer);
        final MessageBus bus = agent.getInstance(MessageBus.class);

        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onEnabled"));
        // Checked without waiting, because the disable has already happened when sendMessage
        // returns.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(installer.packageName));

        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.onDisabled"));
        // The re-enable is awaited because it may complete after sendMessage returns.
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return pm.getApplicationEnabledSetting(installer.packageName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            }
        }));
    }
}
