package net.quaritor.mobicontrol.common.input;

/**
 * A screen that takes barcode scanner input through a text field (see
 * {@link ScannerInputTextWatcher}).
 */
public interface ScannerInputHandler {
    /**
     * A scan has arrived in the field and is about to be processed.
     */
    void onScanningStarted();

    /**
     * @param data the scanned text, trimmed
     */
    void processScannerInput(String data);
}
