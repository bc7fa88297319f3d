/*
 * Recognises configuration barcodes by their leading marker alone; BarcodeUtils checks the fields
 * after it.
 */
package net.quaritor.mobicontrol.common.scanner;

/**
 * The codes a barcode scanner reads that are configuration barcodes for Mobiscan rather than
 * enrollment input.
 */
public final class ScanCodes {
    /**
     * Every configuration barcode starts with this marker.
     */
    public static final String PREFIX = ";!";

    private ScanCodes() {
    }

    public static boolean isScanCode(final String data) {
        // Requires at least one character after the marker, so null and ";!" alone are rejected.
        return data != null && data.startsWith(PREFIX) && data.length() > PREFIX.length();
    }
}
