/*
 * Wraps ApplicationManager so a ManagerGenericException from any query is logged as a warning and
 * replaced with a fallback: an empty list, false, null or an empty ImmutableList. Other exceptions
 * are not caught and reach the caller.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.Nullable;

public class ApplicationService {

    private final ApplicationManager applicationManager;
    private final LogDispatcher logger;

    @Inject
    public ApplicationService(ApplicationManager applicationManager, LogDispatcher logger) {
        this.applicationManager = applicationManager;
        this.logger = logger;
    }


    /**
     * Returns an empty immutable list on failure, so callers cannot tell a failure from having no
     * applications.
     */
    public List<ApplicationInfo> getApplicationsInfo() {
        List<ApplicationInfo> applicationsInfo;
        try {
            applicationsInfo = applicationManager.getApplicationsInfo();
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][getApplicationsInfo] ", e);
            applicationsInfo = Collections.emptyList();
        }
        return applicationsInfo;
    }

    /**
     * Same fallback as getApplicationsInfo: an empty list on failure.
     */
    public List<String> getInstalledPrograms() throws ApplicationServiceException {
        List<String> result;
        try {
            result = applicationManager.getInstalledPrograms();
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][getInstalledPrograms] ", e);
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Returns false on failure, the same value as when no blocked package is in the foreground.
     */
    public boolean anyForegroundActivities(final Context context, final List<String> listToBlock)
            throws ApplicationServiceException {
        boolean hasActivities;
        try {
            hasActivities = applicationManager.anyForegroundActivities(context, listToBlock);
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][anyForegroundActivities] ", e);
            hasActivities = false;
        }
        return hasActivities;
    }

    /**
     * False means either the manager reported failure or it threw.
     */
    public boolean wipeApplicationData(final String packageName) {
        boolean wipeApplicationData;
        try {
            wipeApplicationData = applicationManager.wipeApplicationData(packageName);
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][wipeApplicationData] ", e);
            wipeApplicationData = false;
        }
        return wipeApplicationData;
    }

    /**
     * Returns null both when the manager returns null and when it throws.
     */
    public @Nullable ApplicationInfo getApplicationInfo(final String packageName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = applicationManager.getApplicationInfo(packageName);
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][getApplicationInfo] ", e);
            applicationInfo = null;
        }
        return applicationInfo;
    }

    /**
     * The fallback ImmutableList.of() keeps the result immutable in both paths.
     */
    public ImmutableCollection<String> getNonSotiLaunchers() {
        ImmutableCollection<String> list;
        try {
            list = applicationManager.getNonSotiLaunchers();
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][getNonSotiLaunchers] ", e);
            list = ImmutableList.of();
        }
        return list;
    }

    /**
     * Returns false on failure, so "not running" and "unknown" look the same.
     */
    public boolean isApplicationRunning(final String packageName) {
        boolean result;
        try {
            result = applicationManager.isApplicationRunning(packageName);
        } catch (ManagerGenericException e) {
            logger.warningWithCause("[ApplicationService][isApplicationRunning] ", e);
            result = false;
        }
        return result;
    }
}
