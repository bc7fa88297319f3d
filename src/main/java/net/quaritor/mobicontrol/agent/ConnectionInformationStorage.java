/*
 * Packs both stores into one new Bundle on every call: ConnectionSettings writes first, then
 * DeploymentServerStorage, each through its own saveToBundle. getConnectionParams is another name
 * for toBundle and returns a separate bundle each time, so one caller's changes never reach
 * another's.
 */
package net.quaritor.mobicontrol.agent;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;

import org.jetbrains.annotations.NotNull;

/**
 * The agent's connection information, the device identity and the deployment servers, packed for
 * handing over to another agent.
 */
public class ConnectionInformationStorage {
    private final ConnectionSettings connectionSettings;
    private final DeploymentServerStorage deploymentServerStorage;

    @Inject
    public ConnectionInformationStorage(@NotNull final ConnectionSettings connectionSettings,
                                        @NotNull final DeploymentServerStorage deploymentServerStorage) {
        this.connectionSettings = connectionSettings;
        this.deploymentServerStorage = deploymentServerStorage;
    }

    @NotNull
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        connectionSettings.saveToBundle(bundle);
        deploymentServerStorage.saveToBundle(bundle);
        return bundle;
    }

    @NotNull
    public Bundle getConnectionParams() {
        return toBundle();
    }
}
