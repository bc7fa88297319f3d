/*
 * Feeds synthetic camera preview frames to CameraActivity and checks its status banner. A frame
 * showing the first of two barcodes should read "Barcode accepted" with progress "1 of 2". A frame
 * showing "a#b" should read "Invalid barcode" on the failure color. frame draws a QR code into the
 * luminance plane of an NV21 buffer. await polls the banner, sleeping 50 ms and idling the main
 * looper up to 200 times, about ten seconds.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobiscan.Barcodes;
import net.quaritor.mobiscan.ui.ColorResources;
import net.quaritor.mobiscan.ui.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void framesOfTheCameraAreDecodedIntoTheBanner() throws Exception {
        BaseApplication.getInjector();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent("net.quaritor.mobiscan.SCAN_CAMERA")).setup().get();
        // The surface callback is invoked by hand. The private camera field of the CameraManager
        // singleton is then read by reflection, so that shadowOf can push preview frames to that
        // camera.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(Ids.preview_view)).getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());

        shadowOf(camera).invokePreviewCallback(frame(camera, Barcodes.of(1, Barcodes.ENROLL, null, 2)[0]));
        assertEquals("Barcode accepted", await(activity, "Barcode accepted"));
        assertEquals("1 of 2", ((TextView) activity.findViewById(Ids.overall_scanning_status_h)).getText().toString());

        shadowOf(camera).invokePreviewCallback(frame(camera, "a#b"));
        assertEquals("Invalid barcode", await(activity, "Invalid barcode"));
        // The banner view's background must be a ColorDrawable in the status_failure color.
        assertEquals(activity.getResources().getColor(ColorResources.status_failure),
                ((ColorDrawable) activity.findViewById(Ids.scanning_status_view).getBackground()).getColor());
    }

    /** The camera's preview frame (NV21) showing the text as a QR code. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is scaled to the whole preview size, so one matrix cell maps to one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes, so
        // 640x480 gives 307200 + 153600 = 460800. The chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set matrix cell is a dark module and gets luma 0; others get 255, stored as
                // byte -1.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static String await(CameraActivity activity, String expected) throws InterruptedException {
        TextView status = (TextView) activity.findViewById(Ids.scanning_status);
        // The loop stops early on a match. It returns whatever text is shown, so after a timeout
        // the assertion reports the actual banner.
        for (int i = 0; i < 200 && !expected.contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.getText().toString();
    }
}
