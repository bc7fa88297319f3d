/*
 * Contract for the running-application list and for one package's details; both fail with
 * ActivityManagerException when the activity manager call fails.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

import java.util.List;

import net.quaritor.mobicontrol.appcontrol.ActivityManagerException;

/**
 * Reports the running applications and their resource use.
 */
public interface ApplicationInfoManager {

    List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException;

    RunningApplicationDetails getRunningApplicationDetails(String packageName) throws ActivityManagerException;
}
