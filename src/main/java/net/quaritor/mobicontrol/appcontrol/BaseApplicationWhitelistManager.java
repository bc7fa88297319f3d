/*
 * Enforces an application whitelist by blocking each launchable app on the device that the
 * whitelist does not allow. The blocked set is recorded in ApplicationWhitelistSettingsStorage so
 * that removeWhitelist can later unblock those packages. Whitelist entries are expanded through
 * ApplicationMacroResolver, this app's own package is added to the allowed set, and launchers
 * reported by ApplicationService are dropped from the candidates. Subclasses supply the
 * per-package blockApplication and unblockApplication actions. The batch helpers call these one
 * package at a time, log failures and log the average time per package.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

public abstract class BaseApplicationWhitelistManager {
    private final ApplicationWhitelistSettingsStorage whitelistSettingsStorage;
    private final LogDispatcher logger;
    private final Context context;
    private final ApplicationService applicationService;

    protected BaseApplicationWhitelistManager(final ApplicationWhitelistSettingsStorage whitelistSettingsStorage,
                                              final LogDispatcher logger, final Context context, final ApplicationService applicationService) {

        this.whitelistSettingsStorage = whitelistSettingsStorage;
        this.logger = logger;
        this.context = context;
        this.applicationService = applicationService;
    }

    public void applyWhitelist(@NotNull final ApplicationList whitelist) throws ApplicationWhitelistManagerException {
        long startTime = System.currentTimeMillis();

        logger.debugf("[%s][applyWhitelist] - begin", getClass().getName());

        // Lists in any other mode change nothing; only the duration is logged.
        if (whitelist.isSameMode(ProgramControlMode.Whitelist)) {
            Collection<String> programsToBlock = getPackagesToBlacklist(whitelist);

            // Storage is updated before blocking, so it records every candidate even when
            // individual block calls fail. This keeps them all in scope for removeWhitelist.
            whitelistSettingsStorage.updateBlockedApps(programsToBlock);

            blockApplications(programsToBlock);
        }

        long duration = System.currentTimeMillis() - startTime;
        logger.debugf("[%s][applyWhitelist] - end {duration=%s}", getClass().getName(), duration);
    }

    public void removeWhitelist() throws ApplicationWhitelistManagerException {

        logger.debugf("[%s][removeWhitelist] - begin", getClass().getName());

        // The stored section is cleared whether or not each unblock succeeded, so packages that
        // failed are only reported in the warning and are not kept for a later retry.
        List<String> notUnblocked = unblockApplications(whitelistSettingsStorage.getBlockedApps());
        whitelistSettingsStorage.clearBlockedSection();

        if (!notUnblocked.isEmpty()) {
            String packages = StringUtils.join(notUnblocked, ",");
            logger.warningf("Apps [%s] was not unblocked", packages);
        }

        logger.debugf("[%s][removeWhitelist] - end", getClass().getName());
    }

    protected abstract void blockApplication(String packageName) throws ApplicationWhitelistManagerException;

    protected abstract void unblockApplication(String packageName) throws ApplicationWhitelistManagerException;

    protected LogDispatcher getLogger() {
        return logger;
    }

    @ApiMarker
    Collection<String> getApplicationsOnDevice() {
        List<ResolveInfo> deviceApps = getAllApplications(context.getPackageManager());
        Set<String> nonSotiLaunchers = new HashSet<>(applicationService.getNonSotiLaunchers());

        return FluentIterable.from(deviceApps).
                transform(new ConvertResolveToPackages()).
                filter(new NotIncludedInto(nonSotiLaunchers)).
                toUnmodifiableList();
    }

    protected static Function2<Boolean, String> notIncludedInto(final Collection<String> filteredPackages) {
        return new NotIncludedInto(filteredPackages);
    }

    /**
     * Predicate that is true when a package name is absent from the given collection; used to drop
     * allowed packages and launchers from candidate lists.
     */
    static final class NotIncludedInto implements Function2<Boolean, String> {
        private final Collection<String> filteredPackages;

        NotIncludedInto(Collection<String> filteredPackages) {
            this.filteredPackages = filteredPackages;
        }

        public Boolean f(String packageName) {
            return !filteredPackages.contains(packageName);
        }
    }

    /**
     * Maps a resolved activity to the package that owns it.
     */
    static final class ConvertResolveToPackages implements Function2<String, ResolveInfo> {
        public String f(ResolveInfo resolveInfo) {
            return resolveInfo.activityInfo.packageName;
        }
    }

    /**
     * Synchronized so two batch blocks on the same instance do not interleave. A failing package
     * is logged and the loop continues. The returned set holds every input package, including ones
     * whose block call failed, with duplicates collapsed.
     */
    protected synchronized Collection<String> blockApplications(Collection<String> packageNames) throws ApplicationWhitelistManagerException {
        logger.debugf("[%s][blockApplications] - begin {size=%s}", getClass().getName(), packageNames.size());

        List<Integer> appBlockTimes = new ArrayList<>();
        Set<String> blockedPackageNames = new HashSet<>();
        for (String packageName : packageNames) {
            long startTime = System.currentTimeMillis();
            try {
                blockApplication(packageName);
            } catch (ApplicationWhitelistManagerException e) {
                logger.errorf("Block application. Error [%s]", e.getMessage());
            }
            // Elapsed milliseconds are narrowed to int for averaging.
            appBlockTimes.add((int) (System.currentTimeMillis() - startTime));
            blockedPackageNames.add(packageName);
        }

        if (!appBlockTimes.isEmpty()) {
            logger.debugf("[%s][blockApplications] Average time to block application: %s ms", getClass().getName(), calculateAverageTime(appBlockTimes));
        }

        logger.debugf("[%s][blockApplications] - end", getClass().getName());

        return blockedPackageNames;
    }

    /**
     * Keeps going after a failure and returns the names whose unblock threw, in input order; an
     * empty list means all succeeded.
     */
    protected List<String> unblockApplications(Collection<String> packageNames) throws ApplicationWhitelistManagerException {
        logger.debugf("[%s][unblockApplications] - begin {size=%s}", getClass().getName(), packageNames.size());

        List<Integer> appUnblockTimes = new ArrayList<>();
        List<String> notUnblocked = new ArrayList<>();
        for (String packageName : packageNames) {
            long startTime = System.currentTimeMillis();
            try {
                unblockApplication(packageName);
            } catch (ApplicationWhitelistManagerException e) {
                notUnblocked.add(packageName);
                logger.errorWithCause("Exception:", e);
            }
            appUnblockTimes.add((int) (System.currentTimeMillis() - startTime));
        }

        if (!appUnblockTimes.isEmpty()) {
            logger.debugf("[%s][unblockApplications] Average time to unblock application: %s ms", getClass().getName(), calculateAverageTime(appUnblockTimes));
        }

        logger.debugf("[%s][unblockApplications] - end", getClass().getName());
        return notUnblocked;
    }

    public void blockNewlyAddedNotWhitelistedApplications(String packageName) throws ApplicationWhitelistManagerException {
        logger.debugf("[%s][blockNewlyAddedNotWhitelistedApplications] - begin - packageName: %s", getClass().getName(), packageName);

        // The package is added to storage only if blocking did not throw. By contrast,
        // applyWhitelist stores candidates before blocking.
        blockApplication(packageName);

        whitelistSettingsStorage.addBlockedApp(packageName);

        logger.debugf("[%s][blockNewlyAddedNotWhitelistedApplications] - end", getClass().getName());
    }

    /**
     * Example: a whitelist entry a, device launcher apps a, b and this app gives the result b.
     * This app is allowed by the line below even when the whitelist omits it.
     */
    protected Collection<String> getPackagesToBlacklist(ApplicationList whitelist) {
        Collection<String> applications = getApplicationsOnDevice();
        Set<String> whitelistedPackages = FluentIterable.from(whitelist.getPackageNames())
                .transformAndConcat(resolvePackageNames())
                .toSet();
        whitelistedPackages.add(context.getPackageName());

        return FluentIterable.from(applications).filter(notIncludedInto(whitelistedPackages)).toUnmodifiableList();
    }

    protected static Function2<Collection<String>, String> resolvePackageNames() {
        return new Function2<Collection<String>, String>() {
            @Override
            public Collection<String> f(final String packageName) {
                return ApplicationMacroResolver.resolvePackageName(packageName);
            }
        };
    }

    /**
     * Integer division truncates the mean, so times of 3 ms and 4 ms give 7 / 2 = 3. Callers only
     * call this with a non-empty list, which avoids division by zero.
     */
    private static int calculateAverageTime(List<Integer> appUnblockTimes) {
        return FluentIterable.from(appUnblockTimes).fold(0, new AnnotationMapper<Integer, Integer, Integer>() {
            @Override
            public Integer f(Integer sum, Integer value) {
                return sum + value;
            }
        }) / appUnblockTimes.size();
    }

    /**
     * Only activities answering MAIN with CATEGORY_LAUNCHER are returned, so an app without a
     * launcher entry is never a blocking candidate.
     */
    private static List<ResolveInfo> getAllApplications(PackageManager packageManager) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(mainIntent, 0);
    }
}
