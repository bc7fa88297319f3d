/*
 * Android service that hands out a backup provider binder. Members are injected in onCreate
 * because the platform, not the injector, creates the service.
 */
package net.quaritor.mobicontrol.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;

public class BackupManager extends Service {

	@Inject
	private DatabaseBackupManager databaseBackupManager;
	@Inject
	private LogDispatcher logger;

	@Override
	public void onCreate() {
		super.onCreate();
		BaseApplication.getInjector().injectMembers(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Both the app's and the installer's backup actions get a new BackupStreamFactory. Any
		// other action gets null, so that bind yields no binder.
		if (BackupController.ACTION_BACKUP_SERVICE.equals(intent.getAction()) ||
				BackupController.ACTION_INSTALLER_BACKUP_SERVICE.equals(intent.getAction())) {
			return new BackupStreamFactory(databaseBackupManager, logger);
		}
		return null;
	}
}
