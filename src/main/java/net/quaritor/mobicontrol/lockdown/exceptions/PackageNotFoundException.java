/*
 * Keeps the package name next to the wrapped cause, so a handler can report which package was
 * missing without parsing the cause.
 */
package net.quaritor.mobicontrol.lockdown.exceptions;

/**
 * The package a kiosk link names has no launch activity on the device.
 */
public class PackageNotFoundException extends UriLaunchException {

    private final String packageName;

    public PackageNotFoundException(String packageName, Throwable cause) {
        super(cause);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
