/*
 * Reports on running processes and applications and stops them. Process listing and per-process
 * details come straight from the Android activity manager. Application-level listing and details
 * are delegated to the injected info manager, and stopping an application goes through the run
 * manager. stopProcess kills a process directly by pid.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Debug.MemoryInfo;
import android.os.Process;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationDetails;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningProcessDetailsInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningProcessInfo;
import net.quaritor.mobicontrol.util.Preconditions;

public class ProcessManager {
    private final ActivityManager activityManager;
    private final ApplicationRunManager applicationControlManager;
    private final ApplicationInfoManager applicationInfoManager;

    @Inject
    public ProcessManager(ActivityManager activityManager,
            ApplicationRunManager applicationControlManager,
            ApplicationInfoManager applicationInfoManager) {
        // All three collaborators are checked up front, so a missing binding fails at construction
        // rather than on the first call.
        Preconditions.checkNotNull(activityManager, "activityManager parameter can't be null.");
        Preconditions.checkNotNull(applicationControlManager, "applicationManager parameter can't be null.");
        Preconditions.checkNotNull(applicationInfoManager, "applicationInfoManager parameter can't be null.");

        this.activityManager = activityManager;
        this.applicationControlManager = applicationControlManager;
        this.applicationInfoManager = applicationInfoManager;
    }

    public List<RunningProcessInfo> getRunningProcesses() {
        List<RunningProcessInfo> rpiList = new ArrayList<>();

        for (RunningAppProcessInfo rpinfo : this.activityManager.getRunningAppProcesses()) {
            // Memory info is fetched with one call per process, and index 0 of the result matches
            // the single pid requested.
            int[] pid = new int[] { rpinfo.pid };
            MemoryInfo[] minfo = this.activityManager.getProcessMemoryInfo(pid);
            rpiList.add(new RunningProcessInfo(rpinfo, minfo[0]));
        }

        return rpiList;
    }

    public RunningProcessDetailsInfo getRunningProcessDetails(int pid) {
        RunningProcessDetailsInfo dpi = new RunningProcessDetailsInfo();

        List<RunningAppProcessInfo> rl = this.activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo rpi : rl) {
            if (rpi.pid == pid) {
                // pkgList may be null, so it is wrapped in an Optional. If no running process has
                // this pid, the packages are never set.
                dpi.setPackages(Optional.fromNullable(rpi.pkgList));
                break;
            }
        }

        MemoryInfo[] mi = this.activityManager.getProcessMemoryInfo(new int[] { pid });

        // Each memory figure is the sum of the proportional set size and the private and shared
        // dirty pages for that heap, all in kilobytes. For example, a dalvik pss of 1200, private
        // dirty of 800 and shared dirty of 300 gives 2300.
        dpi.setMemDalvik(mi[0].dalvikPrivateDirty +
                mi[0].dalvikPss +
                mi[0].dalvikSharedDirty);

        dpi.setMemNative(mi[0].nativePrivateDirty +
                mi[0].nativePss +
                mi[0].nativeSharedDirty);

        dpi.setMemOther(mi[0].otherPss +
                mi[0].otherPrivateDirty +
                mi[0].otherSharedDirty);

        List<ProcessErrorStateInfo> perrorList = this.activityManager
                .getProcessesInErrorState();
        // The error-state list is null when no process is in an error state, hence the check; only
        // the first entry with this pid is copied.
        if (perrorList != null) {
            for (ProcessErrorStateInfo perrorInfo : perrorList) {
                if (perrorInfo.pid == pid) {
                    dpi.setCondition(perrorInfo.condition);
                    dpi.setCauseComponentName(perrorInfo.processName);
                    dpi.setConditionMsg(perrorInfo.longMsg);
                    break;
                }
            }
        }

        return dpi;
    }

    public List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException {
        return this.applicationInfoManager.getRunningApplications();
    }

    public RunningApplicationDetails getRunningApplicationDetails(String packageName) throws ActivityManagerException {
        return this.applicationInfoManager.getRunningApplicationDetails(packageName);
    }

    public boolean stopApplication(String packageName) throws ActivityManagerException {
        return this.applicationControlManager.stopApplication(packageName);
    }

    public void stopProcess(int processId) {
        // Process.killProcess only succeeds for processes the caller may signal, typically those
        // of its own app, and it returns nothing, so a failure is silent.
        Process.killProcess(processId);
    }
}
