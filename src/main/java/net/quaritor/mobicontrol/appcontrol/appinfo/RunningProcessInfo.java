/*
 * Immutable pairing of a process entry from the activity manager with the debug memory info
 * measured for it; both references are stored unchanged.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.app.ActivityManager;
import android.os.Debug;

/**
 * A running process with its memory use.
 */
public class RunningProcessInfo {

    private final ActivityManager.RunningAppProcessInfo process;
    private final Debug.MemoryInfo memoryInfo;

    public RunningProcessInfo(final ActivityManager.RunningAppProcessInfo process, final Debug.MemoryInfo memoryInfo) {
        this.process = process;
        this.memoryInfo = memoryInfo;
    }
}
