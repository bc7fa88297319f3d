/*
 * Flags read by PlanarYUVLuminanceSourceCreator: whether to rotate a frame 90 degrees and whether
 * to mirror it horizontally.
 */
package net.quaritor.mobiscan.ui.camera;

final class PlanarYUVLuminanceSourceParams {
    private boolean shouldRotate;
    private boolean shouldReverse;

    PlanarYUVLuminanceSourceParams(boolean shouldRotate, boolean shouldReverse) {
        this.shouldRotate = shouldRotate;
        this.shouldReverse = shouldReverse;
    }

    public boolean shouldRotate() {
        return shouldRotate;
    }

    public boolean shouldReverse() {
        return shouldReverse;
    }
}
