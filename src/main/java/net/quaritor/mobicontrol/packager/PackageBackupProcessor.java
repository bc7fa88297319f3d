/*
 * Moves package files in either direction between the package folder from Environment2 and a
 * pkg_backup folder under the persistent root. backupPackage and restorePackage both build source
 * and target from the package name and go through moveWithChecks. moveWithChecks requires a
 * non-empty source and enough spare room, then copies, checks the size and deletes the source.
 * Failures are logged and not reported to the caller, so callers cannot tell whether a move
 * happened. Both folders are created at startup through the bus subscription on ensureFolders.
 */
package net.quaritor.mobicontrol.packager;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.storage.PersistentRootAnnotation;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FilePermission;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class PackageBackupProcessor {

    /**
     * Free space that must remain on the target after the move: 8 × 1024 × 1024 = 8,388,608 bytes.
     */
    @ApiMarker
    static final long MIN_FREE_SPACE = 8 * 1024 * 1024; // 8Mb

    private final FileSystem fileOps;
    private final Environment2 paths;
    private final MemoryInfo storage;
    private final LogDispatcher log;

    /**
     * Fixed at construction from the persistent root path and ends with a separator.
     */
    private final String backupFolder;

    @Inject
    public PackageBackupProcessor(final FileSystem fileOps,
                                  final Environment2 paths,
                                  @PersistentRootAnnotation final String rootPath,
                                  final MemoryInfo storage,
                                  final LogDispatcher log) {
        this.fileOps = fileOps;
        this.paths = paths;
        this.storage = storage;
        this.log = log;
        backupFolder = backupPathFor(rootPath);
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.startup"))
    public void ensureFolders() {
        // Backup folder first, then the package folder; each is created only if missing.
        ensureFolder(getBackupFolder());
        ensureFolder(getInstallFolder());
    }

    public void backupPackage(@NotNull final String packageName) {

        log.debug("[ReinstallPackageProcessor][backupPackageFile] begin");
        // Empty or null names return before any file path is built.
        if (TextUtils.isEmpty(packageName)) {
            log.errorf("[ReinstallPackageProcessor][backupPackageFile] package name is null");
            return;
        }

        // The source is the file named after the package in the package folder; the target has the
        // same name in the backup folder.
        moveWithChecks(installedFileFor(packageName), backupFileFor(packageName));

        log.debug("[ReinstallPackageProcessor][backupPackageFile] end");
    }

    public void restorePackage(@NotNull final String packageName) {

        log.debug("[ReinstallPackageProcessor][restorePackageFile] begin");

        if (TextUtils.isEmpty(packageName)) {
            log.errorf("[ReinstallPackageProcessor][backupPackageFile] package name is null");
            return;
        }

        // The reverse of backupPackage, from the backup folder to the package folder, with the
        // same checks.
        moveWithChecks(backupFileFor(packageName), installedFileFor(packageName));

        log.debug("[ReinstallPackageProcessor][restorePackageFile] end");
    }

    private void moveWithChecks(File sourceFile, File targetFile) {

        // Read before validation; File.length gives 0 for a missing file, which isValidFile
        // rejects anyway.
        long fileSize = sourceFile.length();

        // Example: with 20 MiB free at the target folder, a 10 MiB file leaves 10 MiB, above the 8
        // MiB floor, so the move goes ahead. A 12 MiB file leaves exactly 8 MiB, which is not
        // above it, so nothing moves.
        if (isValidFile(sourceFile) && hasFreeSpace(targetFile, fileSize)) {

            if (!moveFile(sourceFile, targetFile)) {
                log.errorf("[%s][proceed] package [%s] was not moved successfully.", getClass(), sourceFile.getPath());
            }
        } else {
            log.errorf("[%s][proceed] package [%s] was not moved successfully. Not enough space or source file is absent",
                    getClass(), sourceFile.getPath());
        }
    }

    private File backupFileFor(String packageName) {
        return new File(getBackupFolder(), packageName);
    }

    private File installedFileFor(String packageName) {
        return new File(getInstallFolder(), packageName);
    }

    private boolean moveFile(File source, File target) {
        try {
            // Copy, check, then delete, so the source is removed only once a target of equal
            // length exists.
            fileOps.copyFile(source.getPath(), target.getPath());
            if (target.exists() && target.length() == source.length()) {
                // If the delete fails, the method returns false while both copies remain.
                if (!source.delete()) {
                    return false;
                }
                return true;
            }

            return false;
        } catch (IOException e) {
            log.errorf("[%s][movePackageToTargetFolder] error : ", getClass(), e);
            return false;
        }
    }

    @ApiMarker
    String backupPathFor(String rootPath) {
        return PackageBackupPaths.getBackupPath(rootPath);
    }

    @ApiMarker
    boolean hasFreeSpace(final File targetFile, final long fileSize) {
        // A target without a parent folder counts as having no space.
        File parent = targetFile.getParentFile();
        return parent != null
                && (storage.getFreeSpace(parent.getPath()) - fileSize) > MIN_FREE_SPACE;
    }

    @ApiMarker
    String getBackupFolder() {
        return backupFolder;
    }

    @ApiMarker
    String getInstallFolder() {
        return paths.getPkgPath();
    }

    @ApiMarker
    boolean isValidFile(final File source) {
        // A zero-length file is treated like a missing one and never moved.
        return source.exists() && source.length() > 0;
    }

    private void ensureFolder(String path) {
        final File folder = new File(path);
        // A plain file occupying the folder's path is removed so the directory can be created
        // there.
        if (folder.exists() && !folder.isDirectory()) {
            if (!folder.delete()) {
                log.errorf("[PackageBackupProcessor] fail to delete the file [%s]", folder);
            }
        }

        if (!folder.exists()) {
            // mkdir creates only the last path element, so a missing parent makes it fail, and
            // that is only logged at debug level. On success the folder gets the permission set
            // named RWXU_RWXG_XO.
            if (folder.mkdir()) {
                fileOps.grantPermissions(folder, FilePermission.RWXU_RWXG_XO);
            } else {
                log.debugf("[PackageBackupProcessor] fail to create folder [%s]", folder);
            }
        }
    }

}
