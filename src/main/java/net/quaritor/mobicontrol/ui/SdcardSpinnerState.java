/*
 * Maps a spinner row position to its action.
 */
package net.quaritor.mobicontrol.ui;

/**
 * The actions of the SD card spinner, in the order of its rows (arrays sdCardStates and
 * sdCardActiveStates); SPINNER_NONE stands for a position with no action.
 */
enum SdcardSpinnerState {
    SPINNER_REMOVED,
    SPINNER_UNMOUNTED,
    SPINNER_MOUNTED,
    SPINNER_USB_SHARED,
    SPINNER_USB_DISABLE,
    SPINNER_FORMAT,
    SPINNER_NONE;

    static SdcardSpinnerState fromInt(int position) {
        // Positions 0 to 5 map to their constant, so 2 gives SPINNER_MOUNTED. Negative numbers and
        // 6 or more give SPINNER_NONE.
        return position >= 0 && position < SPINNER_NONE.ordinal() ? values()[position] : SPINNER_NONE;
    }
}
