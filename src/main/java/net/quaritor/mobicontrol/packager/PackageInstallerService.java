/*
 * Android service that takes package jobs as intents, queues each one on the injected executor and
 * stops itself once the last job ends. handle picks the work by intent action. Install, manual
 * install and uninstall pass the parcelled PackageDescriptor and its file path to the matching
 * handler. A scheduled run walks the stored pending and deferred packages, and cleanup empties a
 * directory. The handlers come from Guice by qualifier, so DefaultPackagerModule decides which
 * classes do the work.
 */
package net.quaritor.mobicontrol.packager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.FileUtils2;

/**
 * Runs the package work the processor and the schedules ask for (one intent action each), one job
 * at a time off the main thread, since an installation waits for the platform.
 */
public class PackageInstallerService extends Service {

    static final String ACTION_INSTALL = "net.quaritor.mobicontrol.android.INSTALL";
    static final String ACTION_MANUAL_INSTALL = "net.quaritor.mobicontrol.android.MANUAL_INSTALL";
    static final String ACTION_UNINSTALL = "net.quaritor.mobicontrol.android.UNINSTALL";
    static final String ACTION_INSTALL_ON_SCHEDULE = "net.quaritor.mobicontrol.android.ACTION_INSTALL_ON_SCHEDULE";
    static final String ACTION_CLEANUP_TEMPORARY_FILES = "net.quaritor.mobicontrol.android.ACTION_CLEANUP_TEMPORARY_FILES";
    static final String EXTRA_DESCRIPTOR = "package_descriptor";
    static final String EXTRA_PARAM = "param";

    @Inject
    @DeleteInstaller
    private PackageHandlerBase installer;
    @Inject
    @PackageQualifier
    private PackageHandlerBase uninstaller;
    @Inject
    private ManualPackageInstaller manualInstaller;
    @Inject
    private PackageStorage store;
    @Inject
    private Executor executor;
    @Inject
    private LogDispatcher logger;

    @Override
    public void onCreate() {
        super.onCreate();
        // The platform creates the service, not Guice, so the fields are injected here before any
        // start command arrives.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // An intent with no action is dropped; START_NOT_STICKY keeps the platform from restarting
        // the service with a null intent after it kills it.
        if (intent != null && intent.getAction() != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handle(intent);
                    // stopSelf with the start id stops the service only if no later start has
                    // arrived, so jobs still queued keep it alive.
                    stopSelf(startId);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Synchronized so jobs never overlap, even if the executor runs several threads.
     */
    synchronized void handle(final Intent intent) {
        final String action = intent.getAction();
        logger.debugf("[pack][PackageInstallerService][handle] %s", action);
        final PackageDescriptor descriptor = intent.getParcelableExtra(EXTRA_DESCRIPTOR);
        if (ACTION_INSTALL.equals(action)) {
            installer.handle(descriptor, descriptor.getFilePath());
        } else if (ACTION_MANUAL_INSTALL.equals(action)) {
            manualInstaller.handle(descriptor, descriptor.getFilePath());
        } else if (ACTION_UNINSTALL.equals(action)) {
            uninstaller.handle(descriptor, descriptor.getFilePath());
        } else if (ACTION_INSTALL_ON_SCHEDULE.equals(action)) {
            // Pending uninstalls and installs run in the order the store returns; packages in any
            // other state are skipped.
            for (PackageDescriptor pending : store.getPendingPackages()) {
                if (pending.getState() == PackageAction.PendingUninstall) {
                    uninstaller.handle(pending, pending.getFilePath());
                } else if (pending.getState() == PackageAction.PendingInstall) {
                    installer.handle(pending, pending.getFilePath());
                }
            }
            // All deferred packages then go to the installer, whatever their state.
            for (PackageDescriptor deferred : store.getDeferredPackages()) {
                installer.handle(deferred, deferred.getFilePath());
            }
        } else if (ACTION_CLEANUP_TEMPORARY_FILES.equals(action)) {
            // No path extra means there is nothing to clear.
            final String path = intent.getStringExtra(EXTRA_PARAM);
            if (path != null) {
                FileUtils2.clearDirectory(path);
            }
        } else {
            logger.warningf("[pack][PackageInstallerService][handle] unknown action %s", action);
        }
    }
}
