// Stand-in for the Honeywell decoder's result (com.honeywell.decodemanager.barcode.DecodeResult), which no
// registry serves.
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
    public String barcodeData;
}
