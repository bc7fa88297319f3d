package net.quaritor.mobiscan.ui.camera;

/**
 * A view of the camera screen drawn turned, so that it reads the way the user holds the device.
 */
public interface RotateView {
    /**
     * @param upright false to draw the view upside down
     */
    void setUpright(boolean upright);
}
