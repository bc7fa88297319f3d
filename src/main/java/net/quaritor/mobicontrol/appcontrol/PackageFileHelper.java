/*
 * Resolves the package name of a package file on disk: the path is first checked to exist and be
 * readable, and only then handed to the injected resolver. On failure it logs an error and returns
 * null, so callers must handle a null name.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.apk.PackageNameResolver;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class PackageFileHelper {
    private final PackageNameResolver apkManifestReader;
    private final LogDispatcher logger;

    @Inject
    PackageFileHelper(@NotNull final PackageNameResolver apkManifestReader, @NotNull final LogDispatcher logger) {
        this.apkManifestReader = apkManifestReader;
        this.logger = logger;
    }

    /**
     * Both checks are needed, because a file can exist and still be unreadable by this process,
     * and either failure sends readPackageName down its null-returning branch.
     */
    private boolean isPackageFileAvailable(final String packageFilePath) {
        final File packageFile = new File(packageFilePath);
        return packageFile.exists() && packageFile.canRead();
    }

    public String readPackageName(final String packageFilePath) {
        final String packageName;
        if (!isPackageFileAvailable(packageFilePath)) {
            logger.errorf("[PackageFileHelper][readPackageName] Failed reading package '%s' from disk", packageFilePath);
            packageName = null;
        } else {
            packageName = apkManifestReader.resolvePackageName(packageFilePath);
        }
        return packageName;
    }
}
