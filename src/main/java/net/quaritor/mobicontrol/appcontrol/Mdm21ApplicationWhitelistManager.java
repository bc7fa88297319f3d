/*
 * Enforces an application whitelist through the platform ApplicationPolicy. Applying adds this
 * agent's own admin package and every resolved listed package to the policy whitelist, then
 * blacklists all packages with a wildcard, and only then runs the base class logic. Removal works
 * in reverse: it lifts the wildcard blacklist, finds the whitelist that the policy holds under
 * this agent's admin package, removes its entries one by one, and then delegates to the base
 * class. Blocking or unblocking the launch of a single package goes through
 * ApplicationControlManager; failures there are logged and not thrown.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.AppControlInfo;
import android.app.enterprise.ApplicationPolicy;
import android.content.ComponentName;
import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the application whitelist manager for MDM v2.1.
 */
public class Mdm21ApplicationWhitelistManager extends BaseApplicationWhitelistManager {
    /**
     * Admin component of this agent. Its package name is added to the whitelist on every apply,
     * and it picks out this agent's entry among all whitelists when removing.
     */
    final ComponentName deviceAdmin;
    /**
     * Wildcard pattern covering every package name. It is added to the blacklist after
     * whitelisting and is the first thing removed.
     */
    public static final String ALL_PACKAGES = ".*";

    private final ApplicationPolicy appPolicy;
    private final ApplicationControlManager applicationControlManager;

    @Inject
    public Mdm21ApplicationWhitelistManager(final ApplicationWhitelistSettingsStorage applicationWhitelistSettingsStorage,
                                            LogDispatcher logger, Context context,
                                            ApplicationService applicationService, @Admin final ComponentName deviceAdmin, ApplicationPolicy appPolicy,
                                            final ApplicationControlManager applicationControlManager) {
        super(applicationWhitelistSettingsStorage, logger, context, applicationService);
        this.deviceAdmin = deviceAdmin;
        this.appPolicy = appPolicy;
        this.applicationControlManager = applicationControlManager;
    }

    @Override
    public void applyWhitelist(@NotNull final ApplicationList applicationList) throws ApplicationWhitelistManagerException {
        // Only ApplicationWhitelistManagerException is caught here. It is rethrown with a generic
        // message and the original as cause, so runtime exceptions from the base class pass
        // through unwrapped.
        try {
            //Blacklisting accepts wildcards, so all other packages can be blacklisted.
            whitelistPackages(applicationList.getPackageNames());
            // The base apply runs only if every policy call in whitelistPackages succeeded.
            super.applyWhitelist(applicationList);
        } catch (ApplicationWhitelistManagerException e) {
            throw new ApplicationWhitelistManagerException("Failed to whitelist applications", e);
        }
    }

    @Override
    public void removeWhitelist() throws ApplicationWhitelistManagerException {
        // If this throws, super.removeWhitelist is skipped, so the base class state stays as it
        // was.
        removeWhitelistedPackages();
        super.removeWhitelist();
    }

    @Override
    protected void blockApplication(final String packageName) {
        getLogger().debugf("[Mdm21ApplicationWhitelistManager][blockApplication] Blocking %s", packageName);
        try {
            // Failures are logged at debug level and swallowed, so callers of blockApplication
            // cannot tell whether the launch was disabled.
            applicationControlManager.disableApplicationLaunch(packageName);
        } catch (ApplicationControlManagerException e) {
            getLogger().debugf("[Mdm21ApplicationWhitelistManager][blockApplication] Error trying block %s, err=%s", packageName, e);
        }
    }

    @Override
    protected void unblockApplication(final String packageName) {
        getLogger().debugf("[Mdm21ApplicationWhitelistManager][unblockApplication] Unblocking %s", packageName);
        try {
            applicationControlManager.enableApplicationLaunch(packageName);
        } catch (ApplicationControlManagerException e) {
            getLogger().debugf("[Mdm21ApplicationWhitelistManager][unblockApplication] Error trying unblock %s, err=%s", packageName, e);
        }
    }

    /*
        Add the packages to the whitelist
     */
    private void whitelistPackages(List<String> packages) throws ApplicationWhitelistManagerException {
        try {
            // The agent's own package goes in before any listed package, so it is whitelisted even
            // when the list is empty.
            appPolicy.addAppPackageNameToWhiteList(deviceAdmin.getPackageName());
            getLogger().debugf("[Mdm21ApplicationWhitelistManager][whitelistPackages] Added package %s", deviceAdmin.getPackageName());
            for (String packageName : packages) {
                // One configured name can resolve to several package names. Each one is
                // whitelisted separately.
                for (String resolvedPkg: ApplicationMacroResolver.resolvePackageName(packageName)) {
                    appPolicy.addAppPackageNameToWhiteList(resolvedPkg);
                    getLogger().debugf("[Mdm21ApplicationWhitelistManager][whitelistPackages] Added package %s", resolvedPkg);
                }
            }
        } catch (RuntimeException e) {
            throw new ApplicationWhitelistManagerException("Error whitelisting applications", e);
        }
        try {
            // Runs only after the whole whitelist is in place.
            appPolicy.addAppPackageNameToBlackList(ALL_PACKAGES);
            getLogger().debugf("[Mdm21ApplicationWhitelistManager][whitelistPackages] Added package %s to Blacklist", ALL_PACKAGES);
        } catch (RuntimeException e) {
            throw new ApplicationWhitelistManagerException("Error blacklisting all packages", e);
        }
    }

    /*
        Remove any existing whitelisted packages
     */
    private void removeWhitelistedPackages() throws ApplicationWhitelistManagerException {
        try {
            // The wildcard is removed first. If a later step fails, the blacklist is already gone
            // while some whitelist entries may remain.
            appPolicy.removeAppPackageNameFromBlackList(ALL_PACKAGES);
            getLogger().debugf("[Mdm21ApplicationWhitelistManager][removeWhitelistedPackages] Removed package %s from Blacklist", ALL_PACKAGES);
            final Optional<AppControlInfo> agentInfo = getAgentWhitelistedInfo();
            if (agentInfo.isPresent()) {
                // These entries include the admin package that whitelistPackages added, so it is
                // removed as well.
                for (String packageName : agentInfo.get().entries)  {
                    appPolicy.removeAppPackageNameFromWhiteList(packageName);
                    getLogger().debugf("[Mdm21ApplicationWhitelistManager][removeWhitelistedPackages] Removed package %s from Whitelist", packageName);
                }
            } else {
                // No whitelist for this admin is not an error. Only the wildcard removal takes
                // effect.
                getLogger().info("[Mdm21ApplicationWhitelistManager][removeWhitelistedPackages] No Whitelisted package exists before!");
            }
        } catch (RuntimeException e) {
            throw new ApplicationWhitelistManagerException("Error removing whitelisted applications", e);
        }
    }

    /*
        Find the whitelist registered by this agent's device admin
     */
    private Optional<AppControlInfo> getAgentWhitelistedInfo() throws ApplicationWhitelistManagerException {
        try {
            final List<AppControlInfo> allWhitelists = appPolicy.getAppPackageNamesAllWhiteLists();
            // A null or empty result from the policy is treated as having no whitelist.
            if (allWhitelists == null || allWhitelists.isEmpty()) {
                return Optional.absent();
            }
            // Picks the first entry whose adminPackageName equals the agent's admin package,
            // ignoring case. Null entries and entries with a null admin name never match.
            return FluentIterable.from(allWhitelists).firstMatch(new Matcher2<AppControlInfo>() {
                @Override
                public Boolean f(final AppControlInfo appControlInfo) {
                    return appControlInfo != null && appControlInfo.adminPackageName != null && appControlInfo.adminPackageName.equalsIgnoreCase(deviceAdmin.getPackageName());
                }
            });
        } catch (RuntimeException e) {
            throw new ApplicationWhitelistManagerException("Error retrieving whitelisted info", e);
        }
    }
}
