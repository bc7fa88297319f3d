/*
 * Lets ProgressBar measure, lay out and draw a horizontal bar, then turns the result. Width and
 * height are swapped on the way in and on the way out, and the canvas is rotated before drawing.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar drawn turned by 90 degrees, upward or (not upright) downward.
 */
public class VerticalProgressBar extends ProgressBar implements RotateView {
    private boolean upright = true;

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs exchanged, then reports the measured size turned back; for
        // example, a bar measured 200 wide and 20 high takes 20 by 200 on screen.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the size swapped, so ProgressBar lays out its drawables for the horizontal shape
        // it actually draws.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (upright) {
            // After rotating by -90 and shifting by the height, progress starts at the bottom edge
            // and grows toward the top; the else branch starts at the top and grows downward.
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
    }

    @Override
    public void setUpright(boolean upright) {
        this.upright = upright;
        // A redraw is needed because the orientation only takes effect in onDraw.
        invalidate();
    }
}
