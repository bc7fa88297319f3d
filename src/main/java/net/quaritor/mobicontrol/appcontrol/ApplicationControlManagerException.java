/*
 * Exception that carries the package name besides the message and optional cause, so a caller
 * handling several packages can tell which one failed.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when launching an application cannot be enabled or disabled; carries the package it was
 * thrown for.
 */
public class ApplicationControlManagerException extends MobiControlException {

    /**
     * Stored as given with no check, so it is null if the thrower passed null.
     */
    private final String packageName;

    public ApplicationControlManagerException(final String message, final String packageName) {
        super(message);
        this.packageName = packageName;
    }

    public ApplicationControlManagerException(final String message, final Throwable cause, final String packageName) {
        super(message, cause);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
