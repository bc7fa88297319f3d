/*
 * Completes a deferred backup or restore for BackupController. Once the service connects, it
 * stores the provider in the controller, marks it bound and runs the step named by action.
 */
package net.quaritor.mobicontrol.backup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BackupServiceConnection implements ServiceConnection {

    final BackupController owner;
    private final String action;

    public BackupServiceConnection(BackupController owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binderService) {
        owner.service = BackupProvider.asInterface(binderService);
        owner.bound = !owner.isServiceMissing();
        if ("backup".equals(action)) {
            owner.performBackup();
        } else if ("restore".equals(action)) {
            owner.performRestore();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing bound makes the next backup or restore bind the service again.
        owner.bound = false;
    }
}
