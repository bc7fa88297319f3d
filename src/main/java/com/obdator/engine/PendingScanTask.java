package com.obdator.engine;

import java.util.TimerTask;

// deferred scan of a file seen by a DownloadsObserver
class PendingScanTask extends TimerTask {
    private final String path;
    private final DownloadsObserver observer;

    PendingScanTask(DownloadsObserver observer, String filePath) {
        this.observer = observer;
        this.path = filePath;
    }

    /**
     * Removes the entry before scanning, so a MODIFY during the scan finds nothing to cancel, and
     * a later close schedules a new scan.
     */
    @Override
    public void run() {
        // file is no longer "pending" since we're scanning it right now
        synchronized (DownloadsWatcher.pendingTimers) {
            DownloadsWatcher.pendingTimers.remove(path);
        }

        // trigger the background file scan
        BackgroundScanner.startFileScan(observer.owner.context, path);
    }
}
