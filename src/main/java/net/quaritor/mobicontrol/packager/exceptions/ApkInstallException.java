/*
 * Package failure that names the application; the name is appended to the message, so ("install
 * failed", "a.apk") reads "install failed: a.apk".
 */
package net.quaritor.mobicontrol.packager.exceptions;

/**
 * An application of a package could not be installed.
 */
public class ApkInstallException extends PackageException {

    private final String packageName;

    public ApkInstallException(final String packageName, final String message) {
        super(message + ": " + packageName);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
