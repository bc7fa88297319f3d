/*
 * Builds ZXing PlanarYUVLuminanceSource objects from a raw camera frame. Each build can rotate the
 * luminance plane 90 degrees, swap width and height, and ask ZXing to mirror the image
 * horizontally. SOURCES_PARAMS_VARIANTS lists the four flag combinations in the order
 * DecodeHandler tries them. Only the first width*height bytes are moved when rotating; the rest of
 * the rotated array stays zero.
 */
package net.quaritor.mobiscan.ui.camera;

import android.graphics.Point;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.ArrayList;
import java.util.List;

public class PlanarYUVLuminanceSourceCreator {

    public static final List<PlanarYUVLuminanceSourceParams> SOURCES_PARAMS_VARIANTS = new ArrayList<PlanarYUVLuminanceSourceParams>();

    static {
        // Order: plain, rotated, reversed, then rotated and reversed.
        SOURCES_PARAMS_VARIANTS.add(new PlanarYUVLuminanceSourceParams(false, false));
        SOURCES_PARAMS_VARIANTS.add(new PlanarYUVLuminanceSourceParams(true, false));
        SOURCES_PARAMS_VARIANTS.add(new PlanarYUVLuminanceSourceParams(false, true));
        SOURCES_PARAMS_VARIANTS.add(new PlanarYUVLuminanceSourceParams(true, true));
    }

    private byte[] data;
    private Point size;
    private PlanarYUVLuminanceSourceParams params;

    public PlanarYUVLuminanceSourceCreator(byte[] data, Point size, PlanarYUVLuminanceSourceParams params) {
        this.data = data;
        this.size = size;
        this.params = params;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource() {
        return getPlanarYUVLuminanceSource();
    }

    private PlanarYUVLuminanceSource getPlanarYUVLuminanceSource() {
        Point reqSize = new Point(size.x, size.y);
        // When rotation is requested, this copy is replaced by a new array built from data.
        byte[] reqData = data.clone();
        if (params.shouldRotate()) {
            reqData = rotateData90Degrees();
            swapWidthAndHeight(reqSize);
        }
        return createPlanarYUVLuminanceSource(reqData, params, reqSize);
    }

    private byte[] rotateData90Degrees() {
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // Pixel (x, y) of a W by H frame lands at row x, column H-1-y of the rotated
                // frame, turning it clockwise. Example: W=4, H=2 sends (0,0) to index 0*2+2-0-1 =
                // 1 and (3,1) to index 3*2+2-1-1 = 6.
                rotatedData[x * size.y + size.y - y - 1] = data[x + y * size.x];
            }
        }
        return rotatedData;
    }

    private void swapWidthAndHeight(Point size) {
        int tmp = size.x;
        size.x = size.y;
        size.y = tmp;
    }

    /**
     * If ZXing rejects the arguments with IllegalArgumentException, null is returned.
     */
    private PlanarYUVLuminanceSource createPlanarYUVLuminanceSource(byte[] data, PlanarYUVLuminanceSourceParams params, Point reqSize) {
        PlanarYUVLuminanceSource result = null;
        try {
            // The crop covers the whole image; the final flag asks ZXing to reverse it
            // horizontally.
            result = new PlanarYUVLuminanceSource(data, reqSize.x, reqSize.y, 0, 0,
                    reqSize.x, reqSize.y, params.shouldReverse());
        } catch (IllegalArgumentException e) {
        }
        return result;
    }
}
