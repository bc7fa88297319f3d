package com.obdator.engine;

import android.content.Context;

import java.util.ArrayList;

/**
 * Runnable that does a file system scan.
 *
 */
final class FileSystemScanTask implements Runnable {

	final Context context;
	final String pathPrefix;
	
	FileSystemScanTask(Context context, String pathPrefix){
		this.context = context;
		this.pathPrefix = pathPrefix;
	}
	
	@Override
	public void run() {

		MonitorIntents.sendFileScanStart(context, pathPrefix);

		try {

			ScanEngine.scanPath(context, pathPrefix,
					new FileSystemScanCallback(this), null);
			
			// The found list is read only after this wait, because the callback submitted every
			// file asynchronously.
			ScanEngine.waitAndCountMalware(context);
			if (MalwareFoundFileList.size(context) > 0) {
				// filter the malware list for malware at our path
				ArrayList<MalwareFoundItemFile> knownMalware = new ArrayList<MalwareFoundItemFile>();
				// The size is read again on each pass rather than cached.
				for (int i = 0; i < MalwareFoundFileList.size(context); i++){
					MalwareFoundItemFile fItem = MalwareFoundFileList.get(context, i);
					// This is a plain string prefix match, so a prefix of "/sdcard/a" also matches
					// "/sdcard/ab/x".
					if (fItem.getFilePath().startsWith(pathPrefix))
					knownMalware.add(fItem);
				}
				int kwSize = knownMalware.size();
				// if malware was found under the path, report it all at once
				if (kwSize > 0) {
					MonitorIntents.sendFileDetection( context,
							knownMalware.toArray(new MalwareFoundItemFile[kwSize]));
				}
			}
		} catch (Exception e) {
			Logging.e(
					"startFileSystemScan: Background def update of empty defs failed - unable to scan with empty defs",
					e);
		} finally {
			// Sent on every path, including exceptions, so each start message gets a matching
			// complete message.
			MonitorIntents.sendFileScanComplete(context, pathPrefix);
		}

	}

}
