/*
 * Shows its drawable turned a quarter turn: onMeasure swaps the width and height constraints and
 * then the measured result, and onDraw rotates the canvas to match, in the direction set through
 * setUpright.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class VerticalImageView extends ImageView implements RotateView {

    @Inject
    private LogDispatcher logger;
	private boolean upRight = true;

    public VerticalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);

		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
        try {
            canvas.save();

            // Upright: after translate(0, height) and rotate(-90), a content point (x, y) lands at
            // (y, height - x), so content runs from bottom to top. Otherwise it lands at (width -
            // y, x) and runs from top to bottom.
            if (upRight) {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }
            else {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }

            canvas.translate(getPaddingLeft(), getPaddingTop());

            getDrawable().draw(canvas);

            canvas.restore();
        } catch (Exception ex) {
            logger.errorf(ex.toString());
        }

	}

	@Override
	public void setUpright(boolean upright) {
		this.upRight = upright;
	}

}
