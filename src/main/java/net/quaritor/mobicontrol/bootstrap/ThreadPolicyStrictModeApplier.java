/*
 * apply replaces both StrictMode policies at once. detectAll turns on every check the running
 * platform knows, and penaltyLog only logs violations, never stopping the process.
 */
package net.quaritor.mobicontrol.bootstrap;

import android.os.StrictMode;

/**
 * Logs disk and network access on the main thread and leaked closeable objects.
 */
public class ThreadPolicyStrictModeApplier implements StrictModeApplier {

    @Override
    public void apply() {
        // The thread policy covers only the calling thread, so apply must run on the thread to be
        // checked; the VM policy is process-wide.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
