/*
 * Contract for installing, uninstalling and verifying packages named by an mcp file name, each
 * returning an int code, and for updating a package's stored record.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.MobiControlException;

public interface PackageInstaller {
    int installPackage(String mcpName) throws MobiControlException;

    int uninstallPackage(String mcpName) throws MobiControlException;

    void updatePackageRecord(PackageDescriptor packageInfo);

    int verifyPackage(String mcpName) throws MobiControlException;
}
