/*
 * Applies and rolls back application blacklists for each container. Settings come from
 * ApplicationControlSettingsStorage for every container that PolicyLookup reports, and are kept
 * only when they are non-empty and in Blacklist mode. The kept lists are collected into a map
 * keyed by container, and each list is handed to the ApplicationBlackListManager looked up for its
 * container. Apps that the lockdown service reports as launched are kept out of blocking. A failed
 * policy lookup or blacklist update is logged, and processing goes on with the next list.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.lockdown.LockdownRestrictionsService;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseContainerAwareAppControlProcessor extends ReportingAdapter {

    private final LogDispatcher logger;
    private final ApplicationControlSettingsStorage settingsStorage;
    /**
     * Supplies both the list of containers and each container's ApplicationBlackListManager.
     */
    private final PolicyLookup containerManager;
    private final AdminModeDirector adminModeDirector;
    /**
     * Source of the launched apps. They are removed from a list before it is applied, and
     * refreshForPackage skips them.
     */
    private final LockdownRestrictionsService lockdownRestrictionService;

    @Inject
    protected BaseContainerAwareAppControlProcessor(@NotNull final ApplicationControlSettingsStorage settingsStorage,
            @NotNull final LockdownRestrictionsService lockdownRestrictionService,
            @NotNull final PolicyLookup containerManager, @NotNull final AdminModeDirector adminModeDirector,
            @NotNull final LogDispatcher logger) {

        this.logger = logger;
        this.settingsStorage = settingsStorage;
        this.containerManager = containerManager;
        this.adminModeDirector = adminModeDirector;
        this.lockdownRestrictionService = lockdownRestrictionService;
    }

    public AdminModeDirector getAdminModeDirector() {
        return adminModeDirector;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    /**
     * With null settings, the blacklists already in storage are re-applied. Otherwise the new
     * settings are written first, so readActiveSettings picks them up.
     */
    public void applyWithSettings(@NotNull final String sender, @Nullable final ParameterMap settings) {
        if (settings != null) {
            settingsStorage.writeSettings(settings);
        }

        final Map<ContainerId, ApplicationList> settingsMap = readActiveSettings();
        applyInternal(sender, settingsMap);
    }

    /**
     * A null containerId covers every container that has active blacklist settings; a non-null one
     * covers only that container. When wipeSettings is true, the stored settings of each entry are
     * also cleaned up.
     */
    public void rollbackWithSettings(final String sender, @Nullable final ContainerId containerId, boolean wipeSettings) {
        final Map<ContainerId, ApplicationList> settingsMap;
        if (containerId == null) {
            settingsMap = readActiveSettings();
        } else {
            settingsMap = readActiveSettings(containerId);
        }
        for (final Entry<ContainerId, ApplicationList> apps : settingsMap.entrySet()) {
            rollbackInternal(sender, settingsMap);
            if (wipeSettings) {
                settingsStorage.cleanupSettings(apps.getValue());
            }
        }
    }

    /**
     * For each container, blocks packageName when one of the container's entries, resolved through
     * ApplicationMacroResolver, contains it. The block is skipped when the lockdown service lists
     * packageName as launched.
     */
    public void refreshForPackage(final String packageName) {
        final Map<ContainerId, ApplicationList> settingsMap = readActiveSettings();

        for (final Entry<ContainerId, ApplicationList> apps : settingsMap.entrySet()) {
            try {
                for (String app : apps.getValue().getPackageNames()) {
                    if (ApplicationMacroResolver.resolvePackageName(app).contains(packageName)
                            && !lockdownRestrictionService.getLaunchedApps().contains(packageName)) {
                        final ApplicationBlackListManager appBlacklistManager =
                                containerManager.lookup(apps.getKey(), ApplicationBlackListManager.class);
                        appBlacklistManager.blockNewlyAddedBlacklistedApplication(packageName);
                        // One match per container is enough; the break stops further matching
                        // entries from blocking the same package again.
                        break;
                    }
                }
            } catch (PolicyLookupException policyLookupException) {
                // The exception is caught per container, so a failed lookup or block is logged and
                // the loop moves on to the next container.
                logger.errorWithCausef(policyLookupException, "Failed to look-up container policy: %s", apps.getValue());
            } catch (ApplicationBlacklistManagerException e) {
                logger.errorWithCausef(e, "Failed to refresh blacklist for package : %s", packageName);
            }
        }
    }

    /**
     * Containers without Blacklist-mode settings are left out of the map, so an empty map means
     * there is nothing to apply or roll back.
     */
    private Map<ContainerId, ApplicationList> readActiveSettings() {
        final List<ContainerId> containerIds = containerManager.getContainers();
        final Map<ContainerId, ApplicationList> appMap = new HashMap<ContainerId, ApplicationList>();
        for (ContainerId containerId : containerIds) {
            final Optional<ApplicationList> apps = getBlacklistFromSettings(containerId);
            if (apps.isPresent()) appMap.put(containerId, apps.get());
        }
        return appMap;
    }

    /**
     * Same filtering as readActiveSettings(), applied to the one given container, so the map holds
     * zero or one entry.
     */
    private Map<ContainerId, ApplicationList> readActiveSettings(@NotNull final ContainerId containerId) {
        final Map<ContainerId, ApplicationList> appMap = new HashMap<ContainerId, ApplicationList>();
        final Optional<ApplicationList> apps = getBlacklistFromSettings(containerId);
        if (apps.isPresent()) appMap.put(containerId, apps.get());
        return appMap;
    }

    private void applyInternal(@NotNull final String sender, @NotNull final Map<ContainerId, ApplicationList> settingsMap) {
        logger.debugf("[ApplicationBlacklistProcessor][applyInternal] - begin {sender: %s}", sender);

        for (final Entry<ContainerId, ApplicationList> listEntry : settingsMap.entrySet()) {
            // The mode stored for the container is checked on top of the list's own mode check in
            // getBlacklistFromSettings. An absent mode, or any mode other than Blacklist, skips
            // the container.
            final Optional<ProgramControlMode> programControlMode = settingsStorage.getMode(listEntry.getKey());

            if (programControlMode.isPresent() && programControlMode.get() == ProgramControlMode.Blacklist) {
                applyBlacklist(listEntry.getValue());
            }
        }
        logger.debug("[ApplicationBlacklistProcessor][applyInternal] - end");
    }

    private void rollbackInternal(@NotNull final String sender, @NotNull final Map<ContainerId, ApplicationList> settingsMap) {
        logger.debugf("[ApplicationBlacklistProcessor][rollbackInternal] - begin {sender: %s}", sender);
        final Collection<ApplicationList> settings = settingsMap.values();
        for (final ApplicationList list : settings) {
            rollbackBlacklist(list);
        }
        logger.debug("[ApplicationBlacklistProcessor][rollbackInternal] - end");
    }

    private void applyBlacklist(final ApplicationList settings) {
        try {
            final ApplicationBlackListManager blackListManager = containerManager.lookup(settings.getContainer(), ApplicationBlackListManager.class);

            // Launched apps are excluded from the list before it reaches the manager.
            settings.excludePackages(lockdownRestrictionService.getLaunchedApps());

            blackListManager.applyBlacklist(settings);
            logger.infof("[ApplicationControlProcessor][applyBlacklist] - blacklist applied: %s", settings);
        } catch (final PolicyLookupException policyLookupException) {
            logger.errorWithCause("Failed to apply blacklist: " + settings, policyLookupException);
        } catch (final ApplicationBlacklistManagerException e) {
            logger.errorWithCause("Failed to apply blacklist: " + settings, e);
        }
    }

    private void rollbackBlacklist(final ApplicationList settings) {
        try {
            containerManager.lookup(settings.getContainer(), ApplicationBlackListManager.class).removeBlacklist(settings);
            logger.infof("[ApplicationControlProcessor][rollbackBlacklist] - blacklist wiped: %s", settings);
        } catch (final PolicyLookupException policyLookupException) {
            logger.errorWithCause("Failed to wipe blacklist: " + settings, policyLookupException);
        } catch (final ApplicationBlacklistManagerException e) {
            logger.errorWithCause("Failed to wipe blacklist: " + settings, e);
        }
    }

    /**
     * Returns absent for an empty list or a list not in Blacklist mode, so callers treat such
     * containers as having no blacklist.
     */
    @NotNull
    private Optional<ApplicationList> getBlacklistFromSettings(@NotNull final ContainerId containerId) {
        final ApplicationList appSettings = settingsStorage.getContainerSettings(containerId);

        if (appSettings.isEmpty() || !appSettings.isSameMode(ProgramControlMode.Blacklist)) {
            return Optional.absent();
        }

        return Optional.of(appSettings);
    }
}
