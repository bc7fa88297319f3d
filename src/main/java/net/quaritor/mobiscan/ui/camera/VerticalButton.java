/*
 * Button laid out and drawn turned 90 degrees. Measurement swaps the width and height specs going
 * in and the measured sizes coming out, so the view's box is the text's box on its side. Text runs
 * bottom to top when upRight is true (the default), and top to bottom otherwise. Gravity is
 * remapped in the constructor the same way as in HorizontalButton.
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

public class VerticalButton extends Button implements RotateView {
    @Inject
    private LogDispatcher logger;

    private boolean upRight = true;

    public VerticalButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        int gravity = getGravity();
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
        }

        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a parent offering at most 100 wide and 40 tall makes the text measure within 40
        // by 100. A 30 by 80 result is then reported as 80 wide and 30 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        try {
            canvas.save();

            if (upRight) {
                // Translating by the height and rotating -90 maps text point (x, y) to (y, height
                // - x), so the text's x axis points up the view.
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            } else {
                // Translating by the width and rotating 90 maps (x, y) to (width - y, x), so the
                // text runs downward with its top at the right edge.
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }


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
