/*
 * Parses an APK on disk through the platform package manager to learn which package it would
 * install, without installing it.
 */
package net.quaritor.mobicontrol.apk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the package name from an APK file's manifest.
 */
public class PackageNameResolver {

    private final Context context;

    @Inject
    public PackageNameResolver(@NotNull final Context context) {
        this.context = context;
    }

    /**
     * @return the package name, or null when the file is no readable APK
     */
    @Nullable
    public String resolvePackageName(@NotNull final String apkFilePath) {
        // Flags 0 requests no extra sections such as signatures or activities; only the header
        // data holding packageName is needed.
        final PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);
        return info == null ? null : info.packageName;
    }
}
