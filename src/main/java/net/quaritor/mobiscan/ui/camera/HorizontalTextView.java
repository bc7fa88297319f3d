/*
 * TextView that paints its text layout itself, either as laid out or turned 180 degrees. The
 * upRight flag, set through RotateView.setUpright, chooses the mode; it starts false, so the text
 * appears upside down until it is set to true. Unlike the button variant, no canvas save or
 * restore surrounds the transform. Any exception while drawing is logged.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class HorizontalTextView extends TextView implements RotateView {
    @Inject
    private LogDispatcher logger;

    final boolean topDown;
    private boolean upRight;

    public HorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topDown = false;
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
            if (upRight) {
                canvas.rotate(0);
            } else {
                // (x, y) becomes (width - x, height - y), which flips the text within the view's
                // bounds.
                canvas.translate(getWidth(), getHeight());
                canvas.rotate(180);
            }

            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
        } catch (Exception e) {
            logger.errorf(e.toString());
        }
    }

    @Override
    public void setUpright(boolean b) {
        upRight = b;
    }
}
