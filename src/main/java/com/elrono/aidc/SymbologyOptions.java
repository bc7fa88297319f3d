/*
 * Holds only the device id it is built with; the package-private constructor means applications
 * get instances from the reader, never by new.
 */
package com.elrono.aidc;

/**
 * API to the options that apply to every symbology of one device. A BarcodeReader creates it
 * for the scanner it opened.
 */
public class SymbologyOptions {

    /**
     * The device whose options this object addresses.
     */
    private final String deviceId;

    SymbologyOptions(String deviceId) {
        this.deviceId = deviceId;
    }
}
