/*
 * Draws its text turned a quarter turn, using the same swapped measurement and canvas rotation as
 * VerticalImageView. setUpright picks the direction, and drawing failures are logged rather than
 * thrown.
 */
package net.quaritor.mobiscan.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class VerticalTextView extends TextView implements RotateView {

    @Inject
    private LogDispatcher logger;
	final boolean topDown;
	private boolean upRight = true;

    public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		topDown = false;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text is laid out using the height constraint as its width. For example, a parent
		// allowing at most 50 wide and 400 tall lets a line measure 200x30, and the next line
		// reports it as a 30x200 view.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

        try {

            if (upRight) {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }
            else {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }

            // This runs after the rotation, so the compound left padding and extended top padding
            // shift the text along its own rotated axes.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

            getLayout().draw(canvas);
        } catch (Exception ex) {
            logger.errorf(ex.toString());
        }

	}

	@Override
	public void setUpright(boolean upright) {
		this.upRight = upright;
	}

}
