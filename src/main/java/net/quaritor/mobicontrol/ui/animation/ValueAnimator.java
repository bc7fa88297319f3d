/*
 * Animates an int from one value to another over a fixed duration, reporting the interpolated
 * value to a listener on each tick. The ticks are a chain of delayed Handler messages spaced step
 * milliseconds apart. Each message computes a position and posts the next one until the elapsed
 * fraction reaches 1, then reports the final value. Calling animate resets the timing state and
 * restarts the chain, while setListener can be called at any time. The Handler uses the Looper of
 * the thread that constructs the animator.
 */
package net.quaritor.mobicontrol.ui.animation;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Interpolator;

public class ValueAnimator {

	private static final int MSG_ON_TICK = 1;
	
	final Handler animation;
	final Interpolator interpolator;
	/**
	 * Stored as a float so that dividing elapsed milliseconds by it gives a fraction, not an
	 * integer.
	 */
	final float duration;
	final long step;

	int finalValue;
	int startValue;
	int currentPosition;
	long startTime;
	/**
	 * Signed distance from the start value to the end value. For example, animate(100, 40) stores
	 * -60, so the reported values fall.
	 */
	int interval;

	ValueAnimationListener listener;
	
	public ValueAnimator(Interpolator interpolator, long duration, long step) {

		this.animation = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == MSG_ON_TICK) {
					// The position is computed for the time the next tick is due, one step ahead.
					// Example: start 0, duration 300, step 20, tick at 280 → next 300 → elapsed
					// 1.0 → final value, then onAnimationEnd.
					long next = System.currentTimeMillis() + step;

					float elapsedTime = ((float)(next - startTime))/ValueAnimator.this.duration;
					// With a linear interpolator, animate(0, 200) at a fraction of 0.5 gives 0 +
					// 0.5 × 200 = 100.
					currentPosition = (int) (startValue + interpolator.getInterpolation(elapsedTime) * interval);
					
					if (listener != null) {
						listener.onProgress(currentPosition);
					}
					if (elapsedTime < 1) {
						animation.sendEmptyMessageDelayed(MSG_ON_TICK, step);
					} else {
						if (listener != null) {
							// Reports finalValue rather than currentPosition, so the end value is
							// exact even if the interpolation at this fraction does not land on
							// it.
							listener.onAnimationEnd(finalValue);
						}
					}
					return true;
				}
				return false;
			}
		});
		
		this.interpolator = interpolator;
		this.duration = duration;
		this.step = step;
	}
	
	public static ValueAnimator newInstance(Interpolator interpolator, long duration , long step) {
		return new ValueAnimator(interpolator, duration, step);		
	}

	public ValueAnimator setListener(ValueAnimationListener listener) {
		this.listener = listener;
		
		return this;
	}
	
	public ValueAnimator animate(int from , int to) {
		
		this.startTime = System.currentTimeMillis();
		this.interval = to - from;
		this.startValue = from;
		this.finalValue = to;
		this.currentPosition = from;
		
		// Clears any pending tick, so a repeated animate call restarts the animation instead of
		// running two tick chains.
		animation.removeMessages(MSG_ON_TICK);
		animation.sendEmptyMessageDelayed(MSG_ON_TICK, step);
		
		return this;
	}
}
