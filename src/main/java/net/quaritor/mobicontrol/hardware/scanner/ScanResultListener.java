/*
 * Single callback that receives the scanned text as a String.
 */
package net.quaritor.mobicontrol.hardware.scanner;

/**
 * Receives what the device's barcode scanner read.
 */
public interface ScanResultListener {
    void onScanResult(String result);
}
