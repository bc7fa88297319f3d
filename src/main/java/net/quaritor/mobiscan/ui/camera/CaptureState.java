/*
 * States of the scan loop that CaptureActivityHandler uses to gate frame requests.
 */
package net.quaritor.mobiscan.ui.camera;

enum CaptureState {
    PREVIEW,
    SUCCESS,
    DONE
}
