/*
 * Its methods must be called in order: openDriver binds the camera to a surface and records the
 * preview size, startPreview starts the frames, and requestPreviewFrame asks for exactly one
 * frame, sent as a handler message; stopPreview and closeDriver undo these. The previewing flag
 * and the pending handler are shared between those methods and the preview callback. Each method
 * does nothing when the camera is absent or in the wrong state, so a call out of order is ignored
 * rather than failing.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Drives the device camera for the camera screen: opens it on the preview surface, runs the
 * preview and hands single preview frames to the decode thread. The last one constructed is the
 * one {@link #get()} returns.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    /**
     * Set only by the constructor and never cleared, so get returns null until an instance is
     * built and the newest instance afterwards.
     */
    private static CameraManager cameraManager;

    private final LogDispatcher logger;
    private Camera camera;
    private Point previewSize;
    private boolean previewing;
    /**
     * Non-null only while a frame request is pending; both the preview callback and stopPreview
     * clear it.
     */
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Each request gets one frame: width and height go in arg1 and arg2, the frame in obj.
            if (previewHandler != null) {
                // For a 640x480 preview the message carries 640 in arg1, 480 in arg2 and the frame
                // bytes as obj. Clearing the handler afterwards sends any later frame to the log
                // instead of to a stale target.
                previewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
                previewHandler = null;
            } else {
                logger.debug("[CameraManager][onPreviewFrame] Got preview callback, but no handler for it");
            }
        }
    };

    /**
     * @param context the application; the camera is the device's, so nothing is taken from it
     */
    CameraManager(Context context, LogDispatcher logger) {
        this.logger = logger;
        cameraManager = this;
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera and shows its preview on the surface.
     *
     * @throws IOException when there is no camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            // Read once when the camera opens and reused by the preview callback for every frame.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
            logger.debugf("[CameraManager][openDriver] Preview size %s", previewSize);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Resetting previewing lets startPreview run again once the camera is reopened.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removing the one-shot callback first keeps a frame that was already requested from
            // being delivered after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as the given message.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Without a running preview the request is dropped silently, and the handler never gets a
        // message.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, Point size, PlanarYUVLuminanceSourceParams params) {
        // Building is left to PlanarYUVLuminanceSourceCreator; none of this manager's camera state
        // is used.
        return new PlanarYUVLuminanceSourceCreator(data, size, params).buildLuminanceSource();
    }
}
