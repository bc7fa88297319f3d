/*
 * ImageView that draws its drawable itself, either normally or turned 180 degrees. The upRight
 * flag, set through RotateView.setUpright, chooses the mode and starts false, so the image is
 * flipped until it is set to true. If no drawable is set, getDrawable returns null; the exception
 * that follows is caught and logged.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class HorizontalImageView extends ImageView implements RotateView {
    @Inject
    private LogDispatcher logger;

    private boolean upRight;

    public HorizontalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();

            if (upRight) {
                canvas.rotate(0);
            } else {
                // Translating to the bottom-right corner and rotating 180 degrees maps (x, y) to
                // (width - x, height - y).
                canvas.translate(getWidth(), getHeight());
                canvas.rotate(180);
            }

            canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
            // The drawable is drawn at its own bounds, offset only by the left and top padding.
            getDrawable().draw(canvas);

            canvas.restore();
        } catch (final Exception e) {
            logger.errorf(e.toString());
        }
    }

    @Override
    public void setUpright(boolean b) {
        upRight = b;
    }
}
