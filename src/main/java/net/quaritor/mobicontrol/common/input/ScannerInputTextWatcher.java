package net.quaritor.mobicontrol.common.input;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the hidden field a barcode scanner writes into. A scanner hands over its whole result at
 * once (the scanner driver sets the text) or types it and ends it with a line break, while a
 * person types one character at a time: only the first two count as a scan.
 */
public class ScannerInputTextWatcher implements TextWatcher {
    private final ScannerInputHandler handler;
    private boolean scanned;

    public ScannerInputTextWatcher(@NotNull final ScannerInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        final String value = text.toString();
        scanned = count > 1 || value.endsWith("\n") || value.endsWith("\r");
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String data = editable.toString().trim();
        if (scanned && data.length() > 0) {
            scanned = false;
            handler.onScanningStarted();
            handler.processScannerInput(data);
        }
    }
}
