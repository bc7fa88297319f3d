/*
 * The single sink through which a WorkerTask forwards progress bundles, labelled with the task's
 * tag.
 */
package net.quaritor.mobicontrol.ui.background;

import android.os.Bundle;

/**
 * Receives the progress that a running {@link WorkerTask} publishes.
 */
public interface ProgressHandler {
    void onProgress(String tag, Bundle runtimeData);
}
