/*
 * Stores deployment servers in two settings sections, primary and backup, where each priority
 * group has its own key prefix and entries are numbered from 1. storeServers writes a list by
 * replacing the whole section, and readServers parses it back using the group number as priority.
 * getServers returns primaries then backups, each sorted by priority, with the servers inside a
 * priority group shuffled. The bundle methods copy primary servers to and from an Android Bundle,
 * and getStoredServers falls back to a built-in address chosen by the internal mode flag.
 */
package net.quaritor.deployment;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class DeploymentServerStorage {
    static final String PRODUCTION_SERVER = "enroll.vendor.example:443";
    public static final String DEPLOY_SVR_PREFIX = "DeploySvr";
    public static final String PDS_PREFIX = "PDS";

    private static final String DEV_SERVER = "dev-enroll.vendor.example:5497";

    /**
     * Number of priority groups that readServers scans (groups 0 to 4), not a limit on servers per
     * group.
     */
    private static final int MAX_SERVERS = 5;
    private static final int DEFAULT_PRIORITY = 0;
    static final StorageKey primaryServerKey = StorageKey.create(ServerSection.PRIMARY.getName(), DEPLOY_SVR_PREFIX);
    private final LoggingSettings settings;
    private final LogDispatcher logger;
    private final SettingsStorage storage;

    @Inject
    public DeploymentServerStorage(SettingsStorage storage, LoggingSettings settings, LogDispatcher logger) {
        this.settings = settings;
        this.logger = logger;
        Preconditions.checkNotNull(storage, "storage parameter can't be null.");
        this.storage = storage;
    }

    @NotNull
    public static StorageKey serverKey(int index) {
        return primaryServerKey.withIndex(index);
    }

    @NotNull
    public static StorageKey serverKeyAt(int sectionIndex, int index) {
        return StorageKey.create(ServerSection.PRIMARY.getName(), prefixFor(sectionIndex)).withIndex(index);
    }


    /**
     * Overwrites the whole backup section; with no primary servers the backup stays as it is, so
     * a configuration without servers does not leave the agent with none.
     */
    public void backupPrimaryServers() {
        final DeploymentServerList currentPrimaryServers = readServers(ServerSection.PRIMARY);

        logger.debugf("[DeploymentServerStorage][backupPrimaryServers] Backing up primary servers, count=%s", currentPrimaryServers.size());

        if (!currentPrimaryServers.isEmpty()) {
            storeServers(ServerSection.BACKUP, currentPrimaryServers);
        }
    }

    public DeploymentServerList getServers() {
        final DeploymentServerList servers = DeploymentServerList.empty();

        // Primary entries come before backup entries in the returned list.
        servers.addAll(getGroupedServers(ServerSection.PRIMARY));
        servers.addAll(getGroupedServers(ServerSection.BACKUP));

        return servers;
    }

    // This function will sort servers by priority, then shuffle each priority group (but keeping the groups in order)
    public DeploymentServerList getGroupedServers(final ServerSection section) {
        final DeploymentServerList sortedServers = readServers(section).sortedByPriority();

        final DeploymentServerList servers = DeploymentServerList.empty();

        final DeploymentServerList serverGroup = DeploymentServerList.empty();

        // Groups are flushed on each change of priority: sorted priorities [0, 0, 1, 2, 2] give
        // the shuffled pair at 0, then the single 1, then the shuffled pair at 2. If the first
        // priority is not 0, the first flush moves an empty group and does nothing.
        int currentPriority = 0;
        for (DeploymentServer server : sortedServers) {
            if (server.getPriority() != currentPriority) {
                currentPriority = server.getPriority();

                serverGroup.shuffle();
                servers.addAll(serverGroup);
                serverGroup.clear();
            }

            serverGroup.add(server);
        }

        // Flushes the last group, which no priority change inside the loop reaches.
        serverGroup.shuffle();
        servers.addAll(serverGroup);

        return servers;
    }

    public void storeServer(final ServerSection section, final String address, int priority, boolean backup) {
        final DeploymentServer server = DeploymentServer.parse(address, priority, backup);
        // Replaces the whole section with this one server, because storeServers deletes the
        // section first.
        final DeploymentServerList serverList = DeploymentServerList.of(Arrays.asList(server));
        storeServers(section, serverList);
    }

    public void storeServers(final ServerSection section, final DeploymentServerList serverList) {
        // Deleting first means entries from an earlier, longer list cannot remain at higher
        // indices.
        storage.deleteSection(section.getName());

        int i = 1;

        int currentPriority = 0;
        for (DeploymentServer server : serverList.sortedByPriority()) {
            // Numbering restarts at 1 for each priority group, so priorities [0, 0, 1] are written
            // as DeploySvr indices 1 and 2, then PDS1_ index 1. Only host:port is kept, so on
            // reading the backup flag comes from the section.
            if (currentPriority != server.getPriority()) {
                currentPriority = server.getPriority();
                i = 1;
            }

            final String sectionName = prefixFor(currentPriority);
            final StorageKey key = StorageKey.create(section.getName(), sectionName).withIndex(i);

            storage.setValue(key, StorageValue.ofString(server.getAddressString()));

            logger.debugf("[DeploymentServerStorage][storeServers] server[%s]:%s ", i, section.getName());

            i++;
        }
    }

    public void clearServers(ServerSection sec) {
        storage.deleteSection(sec.getName());
    }

    public void clearAll() {
        clearServers(ServerSection.PRIMARY);
        clearServers(ServerSection.BACKUP);
    }

    public DeploymentServerList getStoredServers() {
        // Uses the single ServerName setting when present, otherwise the development or production
        // default depending on internal mode. The result is always a one-entry list at priority 0
        // that is not a backup.
        final String value = storage.getValue(ConnectionSettings.serverNameKey).getString().or(defaultServerAddress());

        final DeploymentServerList servers = DeploymentServerList.empty();
        servers.add(DeploymentServer.parse(value, DEFAULT_PRIORITY, false));

        return servers;
    }


    public boolean hasServers() {
        return !getServers().isEmpty();
    }

    public void restoreFromBundle(@NotNull final Bundle bundle) {
        DeploymentServerList serverList = DeploymentServerList.empty();

        StorageKey key = primaryServerKey.withIndex(1);
        int serverIndex = 1;

        // Scans consecutive indices from 1 until a key is absent; a present but empty value is
        // logged and skipped without stopping the scan.
        while (bundle.containsKey(key.toKeyString())) {
            final String serverString = bundle.getString(key.toKeyString());
            if (TextUtils.isEmpty(serverString)) {
                logger.errorf("Connection information is missing key [%s]", key.toString());
            } else {
                serverList.add(DeploymentServer.parse(serverString, DEFAULT_PRIORITY, false));
                logger.debugf("[DeploymentServerStorage][restoreFromBundle] new server is added [%s]", serverString);
            }

            serverIndex++;
            key = primaryServerKey.withIndex(serverIndex);
        }

        // All parsed servers have priority 0, so they are written back under the DeploySvr prefix,
        // replacing the primary section.
        storeServers(ServerSection.PRIMARY, serverList);
    }

    public void saveToBundle(@NotNull final Bundle bundle) {
        // Order follows getServers, so servers sharing a priority may land at different indices on
        // each call; the keys match what restoreFromBundle reads.
        final DeploymentServerList primaryServers = getServers().withoutBackups();
        int i = 1;
        for (DeploymentServer deploymentServer : primaryServers) {
            logger.debugf("[DeploymentServerStorage][SaveIntoBundle] deploymentServer %s", deploymentServer.getAddressString());
            bundle.putString(primaryServerKey.withIndex(i).toKeyString(), deploymentServer.getAddressString());
            i++;
        }
    }

    public void saveToBundleLegacy(final Bundle bundle) {
        final DeploymentServerList primaryServers = getServers().withoutBackups();
        int i = 1;
        for (DeploymentServer deploymentServer : primaryServers) {
            logger.debugf("[DeploymentServerStorage][saveIntoBundleForCompatibilityWithOldAgent] deploymentServer %s", deploymentServer.getAddressString());
            logger.debugf("[DeploymentServerStorage][saveIntoBundleForCompatibilityWithOldAgent] server name %s", DEPLOY_SVR_PREFIX + i);
            // Bare DeploySvrN keys, the same names restoreLegacyServers in ConnectionSettings
            // reads from a parameter map.
            bundle.putString(DEPLOY_SVR_PREFIX + i, deploymentServer.getAddressString());
            i++;
        }
    }

    private DeploymentServerList readServers(final ServerSection section) {
        final DeploymentServerList servers = DeploymentServerList.empty();

        // Up to 5 sections of server keys: DeploySvr*, PDS1_*, PDS2_*, PDS3_*, PDS4_*; reading stops at the first empty section
        for (int sectionIndex = 0; sectionIndex < MAX_SERVERS; sectionIndex++) {
            int i = 0;
            do {
                final String sectionName = prefixFor(sectionIndex);

                final StorageKey currentKey = StorageKey.create(section.getName(), sectionName).withIndex(i + 1);
                final String value = storage.getValue(currentKey).getString().orNull();

                // An empty first entry ends the whole scan, so a group is read only when every
                // lower group has a first entry. An empty later entry moves on to the next group.
                if (TextUtils.isEmpty(value)) {
                    if (i == 0) {
                        return servers;
                    }

                    break;
                }

                // The group index becomes the priority and the section supplies the backup flag.
                servers.add(DeploymentServer.parse(value, sectionIndex, section.isBackup()));

                i++;
            } while (true);
        }

        return servers;
    }

    @NotNull
    private String defaultServerAddress() {
        return settings.isInternalMode() ? DEV_SERVER : PRODUCTION_SERVER;
    }

    @ApiMarker
    protected static String prefixFor(int sectionIndex) {
        final StringBuilder sb = new StringBuilder();

        if (sectionIndex == 0) {
            sb.append(DEPLOY_SVR_PREFIX);
        } else {
            // Group 3 gives the prefix "PDS3_", while group 0 keeps the plain DeploySvr prefix.
            sb.append(String.format("PDS%d_", sectionIndex));
        }

        return sb.toString();
    }
}
