/*
 * Builds and applies the blacklist profile named "Lockdown" and records which packages lockdown
 * menu items launch. Starting lockdown enables lockdown launch, hides system UI and applies a
 * fresh profile of blocked packages and allowed components. Refreshing reuses the stored profile
 * and re-adds menu items. Stopping removes the profile, empties the launched-app record, disables
 * lockdown launch and shows system UI. The launched-app set is shared state, read and replaced
 * only through synchronized methods.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.lockdown.menu.MenuItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Service for lockdown restrictions apply
 */
public class LockdownRestrictionsService {
    private static final String LOCKDOWN_PROFILE_NAME = "Lockdown";

    /**
     * Packages launched by menu items in the last applied template; replaced whole by
     * saveLaunchedApps, never edited item by item.
     */
    private final Collection<String> launchedApps = new HashSet<String>();
    private final LockdownActions lockdownHandler;
    private final TimerPollingBlacklistProcessor blacklistProcessor;
    private final ApplicationControlManager appControlManager;
    private final List<String> allowedComponents;
    private final List<String> blockedPackages;
    private final LogDispatcher logger;

    @Inject
    public LockdownRestrictionsService(
            @NotNull LockdownActions lockdownHandler,
            @NotNull TimerPollingBlacklistProcessor blacklistProcessor,
            @NotNull ApplicationControlManager appControlManager,
            @NotNull @Named("allowed Components") List<String> allowedComponents,
            @NotNull @Named("Blocked Packages") List<String> blockedPackages,
            @NotNull LogDispatcher logger) {
        this.lockdownHandler = lockdownHandler;
        this.blacklistProcessor = blacklistProcessor;
        this.appControlManager = appControlManager;
        this.allowedComponents = allowedComponents;
        this.blockedPackages = blockedPackages;
        this.logger = logger;
    }

    public void stopRestrictions(LockdownTemplate lockdownTemplate) {
        try {
            doStopRestrictions(lockdownTemplate);
        } catch (Exception e) {
            logger.errorWithCause("[LockdownRestrictionsService][stopRestrictions] failed", e);
        }
    }

    public void refreshRestrictions(LockdownTemplate lockdownTemplate) {
        logger.debug("[LockdownRestrictionsService][refreshRestrictions] enable system bar");
        // System UI is enabled and then disabled again, so the disabled state is reapplied from
        // scratch.
        lockdownHandler.enableSystemUi();
        lockdownHandler.disableSystemUi();

        // Looks up the stored profile by name rather than building a new one, unlike
        // applyRestrictions.
        final BlackListProfile blackListProfile = blacklistProcessor.getProfile(LOCKDOWN_PROFILE_NAME);

        applyMenuItems(lockdownTemplate, blackListProfile);

        blacklistProcessor.applyProfile(blackListProfile);
        logger.debug("[LockdownRestrictionsService][refreshRestrictions] end");
    }

    public void applyRestrictions(LockdownTemplate lockdownTemplate) throws LockdownException {
        // Built fresh each time: blocked packages first, then allowed components, then menu-item
        // components, before it is applied.
        final BlackListProfile blackListProfile = BlackListProfile.create(LOCKDOWN_PROFILE_NAME);
        for (String blockedPackage : blockedPackages) {
            blackListProfile.addBlockedComponent(blockedPackage);
        }
        for (String allowedComponent : allowedComponents) {
            blackListProfile.addAllowedComponents(allowedComponent);
        }

        applyMenuItems(lockdownTemplate, blackListProfile);

        blacklistProcessor.applyProfile(blackListProfile);
    }

    public void clearRestrictions(LockdownTemplate lockdownTemplate) {
        blacklistProcessor.removeProfile(LOCKDOWN_PROFILE_NAME);
        // After clearing, getLaunchedApps returns an empty set until menu items are applied again.
        saveLaunchedApps(Collections.<String>emptySet());
    }

    public void startRestrictions(LockdownTemplate lockdownTemplate) throws LockdownException {
        logger.debug("[LockdownRestrictionsService][doStartRestrictions] begin");

        // Order: launch enabled, system UI hidden, then profile applied; a LockdownException from
        // any step stops the rest.
        lockdownHandler.enableLockdownLaunch();
        lockdownHandler.disableSystemUi();
        applyRestrictions(lockdownTemplate);

        logger.debug("[LockdownRestrictionsService][doStartRestrictions] finished");
    }

    public synchronized Collection<String> getLaunchedApps() {
        // Returns a copy, so callers can iterate over or modify it without holding the lock.
        return new HashSet<String>(launchedApps);
    }

    private synchronized void saveLaunchedApps(final Collection<String> items) {
        launchedApps.clear();
        launchedApps.addAll(items);
    }

    private void doStopRestrictions(LockdownTemplate lockdownTemplate) throws LockdownException {
        logger.debug("[LockdownRestrictionsService][doStopRestrictions] begin");
        // The profile is removed before lockdown launch is disabled, and enableSystemUi runs
        // last.
        clearRestrictions(lockdownTemplate);

        lockdownHandler.disableLockdownLaunch();
        lockdownHandler.enableSystemUi();

        logger.debug("[LockdownRestrictionsService][doStopRestrictions] finished");
    }

    private void applyMenuItems(LockdownTemplate lockdownTemplate, BlackListProfile blackListProfile) {
        // A null template changes nothing: the profile gets no menu items and the launched-app
        // record keeps its old content.
        if (lockdownTemplate != null) {
            final Collection<String> launchedAppList = new HashSet<String>();

            for (MenuItem item : lockdownTemplate.getTemplates()) {
                // Case-insensitive, so "launch" and "LAUNCH" both match; items with any other
                // scheme add nothing.
                if ("launch".equalsIgnoreCase(item.getScheme())) {
                    launchedAppList.add(item.getPackageName());
                    blackListProfile.addAllowedComponents(item.getSchemeSpecificPath());
                }
            }

            // Duplicates collapse in the set: two menu items for one package record it once and
            // enable it once.
            saveLaunchedApps(launchedAppList);

            for (String packageName : launchedAppList) {
                try {
                    appControlManager.enableApplicationLaunch(packageName);
                } catch (ApplicationControlManagerException e) {
                    logger.errorWithCause("[BaseLockdownManager$KioskStarterThread][removeBlacklistsForMenuItems] Failed to disable app", e);
                }
            }
        }
    }
}
