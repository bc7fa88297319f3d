/*
 * Scan modes, each tied to an action string; getByAction maps an action string back to its mode.
 */
package net.quaritor.mobiscan.api.mode;

public enum ScanMode {
    NONE("net.quaritor.mobiscan.NONE"),
    CAMERA("net.quaritor.mobiscan.SCAN_CAMERA"),
    SCANNER("net.quaritor.mobiscan.SCAN_IMAGER");

    private final String action;

    ScanMode(String action) {
        this.action = action;
    }

    public static ScanMode getByAction(String action) {
        for (ScanMode mode : values()) {
            if (mode.action.equals(action)) {
                return mode;
            }
        }

        // An unknown action, or null, falls back to CAMERA and not to NONE.
        return CAMERA;
    }

    public String getAction() {
        return action;
    }
}
