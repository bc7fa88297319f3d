/*
 * Lets callers find out whether barcode scanning is possible on this device before they ask for
 * the screen class to launch.
 */
package net.quaritor.mobiscan;

/**
 * The Mobiscan screen that reads configuration barcodes on this device, if it can read any.
 */
public interface ScanActivityProvider {
    boolean isAvailable();

    /**
     * @return the screen's class, null when {@link #isAvailable()} is false
     */
    Class<?> getActivityClass();
}
