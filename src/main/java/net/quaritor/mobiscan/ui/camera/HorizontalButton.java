/*
 * Button that paints its text layout itself, either normally or turned 180 degrees. The upRight
 * flag, set through RotateView.setUpright, chooses the mode; it starts false, so the text is drawn
 * upside down until it is set to true. The constructor maps bottom gravity to top and
 * centre-vertical to centre-horizontal, so the flipped text stays where it is meant to be.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class HorizontalButton extends Button implements RotateView {
    @Inject
    private LogDispatcher logger;

    private boolean upRight;

    public HorizontalButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        int gravity = getGravity();
        // Example: BOTTOM|LEFT becomes TOP|LEFT; horizontal bits are kept. Both checks read the
        // original gravity value.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
        }

        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        try {
            canvas.save();

            if (upRight) {
                canvas.rotate(0);
            } else {
                // Moving the origin to the bottom-right corner and rotating 180 degrees maps (x,
                // y) to (width - x, height - y), so the content turns upside down within the
                // view's bounds.
                canvas.translate(getWidth(), getHeight());
                canvas.rotate(180);
            }

            // Padding is applied after the rotation, so the text is inset from the edges that are
            // now on screen.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);

            canvas.restore();
        } catch (Exception e) {
            logger.errorf(e.toString());
        }
    }

    @Override
    public void setUpright(boolean b) {
        upRight = b;
    }
}
