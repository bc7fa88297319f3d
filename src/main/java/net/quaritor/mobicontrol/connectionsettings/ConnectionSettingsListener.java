package net.quaritor.mobicontrol.connectionsettings;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.comm.connection.io.ConnectionContext;
import net.quaritor.deployment.DeploymentServer;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Class is responsible for listening for events to backup or wipe connection settings.
 */
@AutoRegister
public class ConnectionSettingsListener {

    private final ConnectionSettingsBackupStorage backupStorage;
    private final ConnectionContext backupSource;

    /**
     * Creates new {@link ConnectionSettingsListener}.
     *
     * @param backupStorage   used to perform backup and wipe operations.
     * @param backupSource    used to read values that should be backed up.
     */
    @Inject
    public ConnectionSettingsListener(@NotNull final ConnectionSettingsBackupStorage backupStorage,
                                      final ConnectionContext backupSource) {
        this.backupStorage = backupStorage;
        this.backupSource = backupSource;
    }

    /**
     * Signal to wipe backups from persistent storage.
     *
     * @param msg agent wipe msg.
     * @throws MessageException
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe(@NotNull final Message2 msg) throws MessageException {
        // The message content is not used; any agent wipe clears the whole backup store.
        this.backupStorage.wipeBackup();
    }

    /**
     * Signal to backup settings.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
    private void onDeviceReady() {
        Optional<DeploymentServer> endpoint = this.backupSource.getEndpoint();
        if (endpoint.isPresent()) {
            // The address string is what the storage compares against to avoid duplicate backups.
            String address = endpoint.get().getAddressString();
            this.backupStorage.backupDeploymentServer(address);
        }
    }
}
