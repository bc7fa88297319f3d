/*
 * Receives per-file results during the storage pass. Plain results advance the storage share of
 * progress. Metadata results go to ScanNotifier, and each threatening file path is collected into
 * the list that scanStorage counts.
 */
package com.obdator.engine;

import java.util.ArrayList;

class StorageScanListener implements ScanListener {

	final ScanManager scanManager;
	final int basePercent;
	final ArrayList foundPaths;
	
	StorageScanListener(ScanManager scanManager, int basePercent, ArrayList foundPaths) {
		
		super();
		this.scanManager = scanManager;
		this.basePercent = basePercent;
		this.foundPaths = foundPaths;
	}

	@Override
	public void onFileResult(boolean bPackage, String packageName,
			String filePath) {

		// Skipped when countFiles found nothing, which avoids dividing by zero; storageFilesDone
		// then stays unchanged.
		if (this.scanManager.storageFileTotal > 0) {

            int basePercent = this.basePercent;
            // Uses the count before this file, so the first callback reports 0; with a share of
            // 50, 300 done and 1200 in total, 15000 / 1200 truncates to 12.
            this.scanManager.storageProgress = Math.round((basePercent * this.scanManager.storageFilesDone) / this.scanManager.storageFileTotal);

            ScanNotifier.notifyScanProgress(ScannerListener.ScanProgressEventType.ScanningFiles,
            		this.scanManager.progressBase + this.scanManager.appsProgress + this.scanManager.appsDetailProgress + this.scanManager.storageProgress,
            		FileHelper.displayName(filePath));
            
            this.scanManager.storageFilesDone++;
		}
	}

	@Override
	public void onFileResultWithMetadata(boolean bPackage, String packageName,
			String filePath, DefinitionMetadata metadata) {

		boolean isThreat = metadata != null;
		String malwareDesc = isThreat ? metadata.getCategory().name() : null;
		
        // notify listener indicating the number of threats found for the given file or app
   	 	if (bPackage) {
   		
   	 		ScanNotifier.notifyPackageScanned(packageName, isThreat, malwareDesc);
   	 	} else {
   	 		
        	ScanNotifier.notifyFileScanned(filePath, isThreat, malwareDesc);
        	
        	if(isThreat) {
        		
        		this.foundPaths.add(filePath);
        	}
        }
	}
}
