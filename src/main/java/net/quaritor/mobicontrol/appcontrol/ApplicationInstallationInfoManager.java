/*
 * Contract for installed-state queries and for a managed package list that is edited in memory and
 * then persisted by a commit call.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Knows which applications are installed and which of them the agent installed (managed list).
 */
public interface ApplicationInstallationInfoManager {

    boolean isApplicationInstalled(String packageName);

    List<String> getManagedInstalledList() throws ManagerGenericException;

    void addToManagedInstalledList(String packageName);

    void removeFromManagedInstalledList(String packageName);

    /**
     * Only this call and the list read declare ManagerGenericException; add and remove declare
     * none.
     */
    void commitManagedInstalledList() throws ManagerGenericException;

    /**
     * Annotated nullable, so callers must handle a missing version name.
     */
    @Nullable
    String getApplicationVersionName(String packageName);
}
