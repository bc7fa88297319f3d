/*
 * Walks the backup packages in PackageStorage. For each one whose file exists under the backup
 * directory derived from the persistent root, it resets the install state, copies the file and
 * asks PackageInstaller to install it again. Packages whose file is missing lose their backup
 * flag, and when at least one did, non-backup records are purged from the store once, after the
 * loop. An error on one package is logged and the loop moves on.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.PersistentRootAnnotation;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

/**
 * Reinstalls persistent packages from their backup.
 */
public class PersistentPackageReinstaller {

    @ApiMarker
    private final FileSystem fileStorage;
    private final Environment2 directoryProvider;
    private final PackageStorage packageStore;
    private final PackageInstaller packageInstaller;
    private final LogDispatcher logger;
    private final String packageRoot;

    @Inject
    public PersistentPackageReinstaller(
            FileSystem fileStorage,
            Environment2 directoryProvider,
            @PersistentRootAnnotation String packageRoot,
            PackageStorage sotiPackageStorage,
            PackageInstaller sotiPackageInstaller,
            LogDispatcher logger) {
        this.fileStorage = fileStorage;
        this.directoryProvider = directoryProvider;
        this.packageStore = sotiPackageStorage;
        this.packageInstaller = sotiPackageInstaller;
        this.logger = logger;
        // The stored root is the backup path that PackageBackupPaths derives from the injected
        // persistent root, not the root itself; every file lookup in this class is relative to it.
        this.packageRoot = computeDirectoryName(packageRoot);
    }

    /**
     * Loop through all backup packages:
     * a. Package file present, restore it and install it again
     * b. Package file missing, reset it to non backup
     */
    @ApiMarker
    public void reinstallPersistentPackages() {
        logger.debugf("[%s][reinstallPersistentPackage] reinstall ... start ", getClass());
        boolean flushNonBackups = false;

        for (PackageDescriptor pkgInfo : packageStore.getBackupPackages()) {
            // Only the presence of the file under packageRoot is checked, not the install state of
            // the record.
            if (isPackageInstalled(pkgInfo.getFileName())) {
                try {
                    /** Restore the package file and its data store record */
                    restorePackageFile(pkgInfo);

                    /** Register for installation again */
                    registerPackage(pkgInfo);
                } catch (MobiControlException e) {
                    // A failure on one package is logged, and the remaining backup packages are
                    // still processed.
                    logger.errorf("[%s][reinstallPersistentPackage] error : ", getClass(), e);
                } catch (IOException e) {
                    logger.errorf("[%s][reinstallPersistentPackage] error : ", getClass(), e);
                }
            } else {
                // reset it to non backup
                pkgInfo.setBackup(false);
                // The record is updated now, so the store already sees backup set to false when
                // deleteNonBackups runs after the loop.
                packageStore.update(pkgInfo);
                flushNonBackups = true;
            }
        }

        if (flushNonBackups) {
            // Called at most once, and only when a record was reset in the loop.
            packageStore.deleteNonBackups();
        }
        logger.debugf("[%s][reinstallPersistentPackage] reinstall ... end ", getClass());
    }

    @ApiMarker
    boolean isPackageInstalled(String mcpName) {
        File file = new File(getPackageRoot(), mcpName);
        return file.exists();
    }

    private void registerPackage(PackageDescriptor pkgInfo) throws MobiControlException {
        // The installer's int result is not checked; only an exception reaches the caller's catch.
        packageInstaller.installPackage(pkgInfo.getFileName());
    }

    @ApiMarker
    File getPackageFile(String mcpName) {
        return new File(getPackageRoot(), mcpName);
    }

    @ApiMarker
    File getBackupFile(String mcpName) {
        return new File(directoryProvider.getBackupFolder(), mcpName);
    }

    private void restorePackageFile(PackageDescriptor sotiPackageInfo) throws IOException {
        // The record is reset and saved before the copy, so if copyFile throws, the store keeps
        // the reset state and registerPackage is skipped for this package.
        sotiPackageInfo.resetInstallState();
        packageStore.update(sotiPackageInfo);
        // copyFile receives the package-root path first and the backup-folder path second, both
        // built from the same mcp file name.
        fileStorage.copyFile(getPackageFile(sotiPackageInfo.getFileName()).getPath(), getBackupFile(sotiPackageInfo.getFileName()).getPath());

    }

    /**
     * Get package root
     *
     * @return packageRoot - package root
     */
    private String getPackageRoot() {
        return packageRoot;
    }

    private String computeDirectoryName(String persistentRoot) {
        return PackageBackupPaths.getBackupPath(persistentRoot);
    }

}
