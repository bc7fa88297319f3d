/*
 * Checks the backup of connection settings in the "connectionSettingsBackup" shared preferences.
 * The first test sets the deployment server in ConnectionContext, sends the device-ready message
 * and expects "host:port" in both the preferences and SettingsStorage; an agent wipe then empties
 * the preferences. The second test runs connection_settings_backup scripts and checks each
 * subcommand's status and its effect on the preferences.
 */
package net.quaritor.mobicontrol.connectionsettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Injector;

import net.quaritor.comm.connection.io.ConnectionContext;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The connection settings backup: taken when the server accepts the device, kept by hand with
 * connection_settings_backup, and wiped with the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSettingsTest {
    /**
     * The preferences are read directly, so the assertions see exactly what the agent wrote there.
     */
    private final SharedPreferences backup = RuntimeEnvironment.getApplication()
            .getSharedPreferences("connectionSettingsBackup", Context.MODE_PRIVATE);

    @Test
    public void serverOfTheConnectionIsBackedUpWhenTheDeviceIsReady() {
        final Injector agent = agent();
        agent.getInstance(ConnectionContext.class).setServer(new DeploymentServer("ds.example.com", 5494, 0, false));
        agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY");
        // The server is stored as "host:port", here "ds.example.com:5494", under ConnBak/DeploySvr
        // with index 1 in SettingsStorage as well.
        assertTrue(backup.getAll().containsValue("ds.example.com:5494"));
        assertEquals("ds.example.com:5494", agent.getInstance(SettingsStorage.class)
                .getValue(StorageKey.create("ConnBak", "DeploySvr", 1)).getString().orNull());

        agent.getInstance(MessageBus.class).sendMessageSilently("net.quaritor.mobicontrol.agentWipe");
        assertTrue(backup.getAll().isEmpty());
    }

    @Test
    public void backupCommandAddsListsAndWipes() {
        final Injector agent = agent();
        // Two commands are separated by a newline in one script, and the whole script must end OK.
        assertEquals(CommandStatus.OK, run(agent, "connection_settings_backup add Sec.Key v\nconnection_settings_backup list"));
        assertEquals("v", backup.getString("Sec.Key", null));
        assertEquals(CommandStatus.OK, run(agent, "connection_settings_backup delete Sec.Key"));
        assertNull(backup.getString("Sec.Key", null));
        // An add with a key but no value fails, and so does an unknown subcommand.
        assertEquals(CommandStatus.FAILED, run(agent, "connection_settings_backup add Sec.Key"));
        assertEquals(CommandStatus.FAILED, run(agent, "connection_settings_backup other"));
        assertEquals(CommandStatus.OK, run(agent, "connection_settings_backup wipe"));
        assertTrue(backup.getAll().isEmpty());
    }
}
