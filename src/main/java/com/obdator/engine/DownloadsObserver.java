package com.obdator.engine;

import android.os.FileObserver;

import java.util.Timer;

class DownloadsObserver extends PathObserver {
	final DownloadsWatcher owner;

	DownloadsObserver(DownloadsWatcher owner, String rootPath) {
		super(rootPath);
		this.owner = owner;	
	}

	@Override
	public void onEvent(int event, String subPath) {
		// Events with a null subPath are ignored, since no file path can be built from them.
		if (subPath != null) {
			String filePath = this.getPath() + "/" + subPath;

			if ((event & FileObserver.MODIFY) != 0) {
				// the file is still being written; cancel any pending scan
				synchronized (DownloadsWatcher.pendingTimers) {
					if (DownloadsWatcher.pendingTimers.containsKey(filePath)) {
						// Cancelling the Timer drops its queued task and ends its thread, so the
						// earlier scan never runs.
						DownloadsWatcher.pendingTimers.get(filePath).cancel();
						DownloadsWatcher.pendingTimers.remove(filePath);
					}
				}
			}

			// A finished write and a file moved in both count as a download. Files already listed
			// in MalwareFoundFileList get no new scan.
			if ((event & FileObserver.CLOSE_WRITE) != 0 || (event & FileObserver.MOVED_TO) != 0) {           
			   // notify external listeners via Monitor Intent
                MonitorIntents.sendFileDownloaded(owner.context, filePath);

                // schedule a deferred scan of this file unless we're already tracking it
                if (MalwareFoundFileList.getByFilePath(owner.context.getApplicationContext(), filePath) == null) {
                    // define a timer task to scan the file
                    Timer timer = new Timer();

                    // remember this timer so it can be cancelled
                    synchronized (DownloadsWatcher.pendingTimers) {
                        // Each file gets its own Timer and thread; the table keeps only the newest
                        // one per path.
                        DownloadsWatcher.pendingTimers.put(filePath, timer);
                    }

                    // schedule a timer for this file path with a 2 second grace period
                    timer.schedule(new PendingScanTask(DownloadsObserver.this, filePath), 2000L);
                }
            }
        }
    }
}
