/*
 * Receives each scan outcome: one callback gives the malware flag, appRep data and path, the other
 * adds definition metadata; ScanEngine calls both for non-archives.
 */
package com.obdator.engine;

/**
 * Callbacks for scan results.
 * 
 * This interface works for both the package scanning and file scanning.
 * 
 */
interface ScanListener {

	public void onFileResult(boolean isMalware, String appRepData, String path);
	
	public void onFileResultWithMetadata(boolean isMalware, String appRepData, String path, DefinitionMetadata definitionMetadata);
	
}
