/*
 * Keeps a list of candidate points that the adding thread and the drawing UI thread share, guarded
 * by a lock on the list itself. drawViewfinder clears the list for each new frame, and each added
 * point schedules a redraw.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Laid over the camera preview: shows the points where the decoder sees a barcode, until the next
 * frame is requested.
 */
public final class ViewfinderView extends View {
    /**
     * Radius in pixels of each drawn point.
     */
    private static final float POINT_SIZE = 6.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                canvas.drawCircle(point.getX(), point.getY(), POINT_SIZE, paint);
            }
        }
    }

    /**
     * Starts over for a new frame.
     */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        // invalidate must run on the UI thread, so drawViewfinder is a UI-thread call.
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // postInvalidate works from any thread, so points may be added off the UI thread.
        postInvalidate();
    }
}
