/*
 * Base of the package errors; catching it also catches ApkInstallException and the unsupported
 * platform, processor and version errors. Each constructor passes straight to
 * MobiControlException.
 */
package net.quaritor.mobicontrol.packager.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A package file cannot be read or installed.
 */
public class PackageException extends MobiControlException {

    public PackageException(final String message) {
        super(message);
    }

    public PackageException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public PackageException(final Throwable cause) {
        super(cause);
    }
}
