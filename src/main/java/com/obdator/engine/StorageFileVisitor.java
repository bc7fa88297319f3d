/*
 * For each file the path walk reaches, queues an asynchronous scan that reports to the storage
 * listener, then bumps the manager's files-scanned count.
 */
package com.obdator.engine;

import java.io.File;

class StorageFileVisitor implements FileVisitor {

	final ScanManager scanManager;
	final ScanListener listener;
	
	StorageFileVisitor(ScanManager scanManager, ScanListener listener) {
	
		super();
		this.scanManager = scanManager;
		this.listener = listener;
	}
	
	@Override
	public void onFile(File file) {

		ScanEngine.scanFile(this.scanManager.context, ScanEngine.ScanMode.ASYNC_SCAN, file.getPath(), this.listener);
        this.scanManager.incrementFilesScanned();
	}
}
