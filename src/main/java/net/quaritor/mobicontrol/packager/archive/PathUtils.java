/*
 * Path helpers: normalizePath turns every backslash into the platform separator, and
 * isDefaultDescriptor compares a descriptor's type with PackageDescriptor.DEFAULT_DESCRIPTOR.
 */
package net.quaritor.mobicontrol.packager.archive;

import java.io.File;

import net.quaritor.mobicontrol.packager.PackageDescriptor;

public final class PathUtils {
    private PathUtils() {
    }

    static String normalizePath(final String path) {
        // The regex "\\\\" matches a single backslash, so "a\\b" becomes "a/b" where the separator
        // is "/".
        return path.replaceAll("\\\\", File.separator);
    }

    public static boolean isDefaultDescriptor(final PackageDescriptor packageDescriptor) {
        return PackageDescriptor.DEFAULT_DESCRIPTOR.equals(packageDescriptor.getDescriptorType());
    }
}
