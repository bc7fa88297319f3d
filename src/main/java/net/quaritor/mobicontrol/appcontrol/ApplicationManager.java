/*
 * Contract for inspecting and acting on installed applications. It covers listing programs,
 * building ApplicationInfo records, checking foreground or running state, wiping data, removing
 * managed info and launching a package's default activity. Every method can throw
 * ManagerGenericException.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.collect.ImmutableCollection;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Queries and controls installed applications.
 */
public interface ApplicationManager {

    List<String> getInstalledPrograms() throws ManagerGenericException;

    List<String> getInstalledSystemPrograms() throws ManagerGenericException;

    List<ApplicationInfo> getApplicationsInfo() throws ManagerGenericException;

    ImmutableCollection<String> getNonSotiLaunchers() throws ManagerGenericException;

    boolean anyForegroundActivities(final Context context,
                                    final List<String> listToBlock) throws ManagerGenericException;

    boolean wipeApplicationData(final String packageName) throws ManagerGenericException;

    boolean removeManagedInfoForApplication(final String packageName) throws ManagerGenericException;

    /**
     * May return null, as the Nullable annotation allows.
     */
    @Nullable ApplicationInfo getApplicationInfo(final String packageName) throws ManagerGenericException;

    boolean isApplicationRunning(final String packageName) throws ManagerGenericException;

    void startDefaultPackageActivity(final String packageName) throws ManagerGenericException;
}
