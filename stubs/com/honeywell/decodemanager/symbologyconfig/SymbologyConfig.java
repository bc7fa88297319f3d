// Stand-in for the settings shared by the Honeywell decoder's symbology configurations
// (com.honeywell.decodemanager.symbologyconfig.*), which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public abstract class SymbologyConfig {

    private boolean enabled;
    private int minLength;
    /** No limit until set. */
    private int maxLength = Integer.MAX_VALUE;

    public void enableSymbology(final boolean enable) {
        enabled = enable;
    }

    public void setMinLength(final int length) {
        minLength = length;
    }

    public void setMaxLength(final int length) {
        maxLength = length;
    }

    /** Whether the decoder decodes a barcode of this symbology with that many characters. */
    public boolean accepts(final int length) {
        return enabled && length >= minLength && length <= maxLength;
    }
}
