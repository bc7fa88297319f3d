/*
 * PackageInstallerService calls each handler with a descriptor and that descriptor's own file
 * path.
 */
package net.quaritor.mobicontrol.packager;

import org.jetbrains.annotations.NotNull;

/**
 * Installs or removes one package file.
 */
public interface PackageHandlerBase {

    void handle(@NotNull PackageDescriptor descriptor, @NotNull String packagePath);
}
