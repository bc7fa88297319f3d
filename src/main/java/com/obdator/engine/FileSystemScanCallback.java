package com.obdator.engine;

import java.io.File;

/**
 * A callback used for scanning files.  Used by file system scanning.
 *
 */
class FileSystemScanCallback implements FileVisitor {

	final FileSystemScanTask task;
	
	FileSystemScanCallback(FileSystemScanTask task){
		this.task = task;
	}
	
	@Override
	public void onFile(File file) {
		 // Each file is handed to the engine in ASYNC_SCAN mode. FileSystemScanTask waits with
		 // waitAndCountMalware before it reads any results.
		 ScanEngine.scanFile(task.context,
				 ScanEngine.ScanMode.ASYNC_SCAN, file.getPath(), null);
		
	}

}
