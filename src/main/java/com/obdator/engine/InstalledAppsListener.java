/*
 * Receives per-app result callbacks during the installed-apps pass and forwards each verdict to
 * ScanNotifier. It also advances the manager's app index to fill the second half of the app
 * progress share. Progress values are written straight into the shared ScanManager, which sums
 * them with the loop's own progress.
 */
package com.obdator.engine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

class InstalledAppsListener implements ScanListener {

	final ScanManager scanManager;
	final int basePercent;
	final PackageManager packageManager;
	final List installedApps;
	
	InstalledAppsListener(ScanManager scanManager, int basePercent, PackageManager packageManager, List installedApps) {
		
		super();
		this.scanManager = scanManager;
		this.basePercent = basePercent;
		this.packageManager = packageManager;
		this.installedApps = installedApps;
	}

	@Override
	public void onFileResult(boolean bPackage, String packageName,
			String filePath) {
    
        // Integer math truncates at each step: with a share of 86, appIndex 10 and appCount 40,
        // 860 / 40 = 21 and 21 / 2 = 10. The label comes from the list entry at appIndex, so
        // results are matched to apps by how many callbacks have arrived, not by packageName.
        this.scanManager.appsDetailProgress = Math.round(this.basePercent * this.scanManager.appIndex / this.scanManager.appCount / 2);

        ScanNotifier.notifyScanProgress(ScannerListener.ScanProgressEventType.ScanningInstalledApps, 
        		this.scanManager.progressBase + this.scanManager.appsProgress + this.scanManager.appsDetailProgress + this.scanManager.storageProgress,
        		this.packageManager.getApplicationLabel((ApplicationInfo) this.installedApps.get(this.scanManager.appIndex)).toString());

        this.scanManager.appIndex++;
	}

	@Override
	public void onFileResultWithMetadata(boolean bPackage, String packageName,
			String filePath, DefinitionMetadata metadata) {

		// A null metadata means no threat; otherwise the category name becomes the description.
		boolean isThreat = metadata != null;
		String malwareDesc = isThreat ? metadata.getCategory().name() : null;
		
        // notify listener indicating the number of threats found for the given file or app
   	 	if (bPackage) {
   		
   	 		ScanNotifier.notifyPackageScanned(packageName, isThreat, malwareDesc);
   	 	} else {
        
   	 		ScanNotifier.notifyFileScanned(filePath, isThreat, malwareDesc);        	
        }
	}
}
