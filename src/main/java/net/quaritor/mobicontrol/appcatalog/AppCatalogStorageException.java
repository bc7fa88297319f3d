/*
 * Signals a missing app catalog URL; the message is fixed, so the constructor takes no arguments
 * and has no cause.
 */
package net.quaritor.mobicontrol.appcatalog;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The app catalog is not configured: no catalog URL is stored.
 */
public class AppCatalogStorageException extends MobiControlException {

    public AppCatalogStorageException() {
        super("App catalog URL is not configured");
    }
}
