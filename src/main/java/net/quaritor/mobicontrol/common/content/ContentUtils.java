/*
 * Decides from the content alone whether it starts a new session; the class holds no state.
 */
package net.quaritor.mobicontrol.common.content;

import net.quaritor.mobicontrol.common.barcode.BarcodeUtils;

/**
 * Rules for configuration content handed to the agent by another application.
 */
public final class ContentUtils {
    private ContentUtils() {
    }

    /**
     * The first barcode of a configuration starts it over, so it needs a session of its own.
     */
    public static boolean requiresNewSession(final String content) {
        // Only a valid barcode with index 1 qualifies, e.g. ";!1|1|2|x". Index 2, or text that is
        // not a valid barcode, gives false.
        return BarcodeUtils.isFirstBarcode(content);
    }
}
