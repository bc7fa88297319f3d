package com.elrono.aidc;

import java.util.EventListener;

/**
 * Receives the bar codes read by a BarcodeReader. Register it with
 * BarcodeReader.addBarcodeReadListener.
 */
public interface BarcodeReadListener extends EventListener {

    /**
     * Invoked for each bar code that the scanner decodes, on the thread that delivers the data
     * collection service's event.
     *
     * @param event The decoded bar code.
     */
    void barcodeRead(BarcodeReadEvent event);
}
