/*
 * Receives each regular file found by ScanEngine.scanPath; directories are never passed.
 */
package com.obdator.engine;

import java.io.File;

/**
 * Callback run on each file found by a path scan.
 *
 */
interface FileVisitor {

	public void onFile(File path);
	
}
