/*
 * HardwareInfoCache drives it in pairs, enable before start and stop before disable. The scan
 * method takes the listener that receives one read.
 */
package net.quaritor.mobicontrol.hardware.scanner;

/**
 * The device's built-in barcode scanner, as the vendor's scanner service drives it.
 */
public interface ScannerManager {
    boolean isAvailable();

    boolean isBusy();

    /**
     * Prepares the scanner for reading.
     */
    void start();

    /**
     * Ends a read in progress.
     */
    void stop();

    /**
     * Switches the scanner on for the agent.
     */
    void enable();

    /**
     * Releases the scanner.
     */
    void disable();

    /**
     * Reads one barcode; the result goes to the listener.
     */
    void scan(ScanResultListener listener);
}
