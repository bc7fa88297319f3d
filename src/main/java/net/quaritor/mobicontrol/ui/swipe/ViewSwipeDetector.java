/*
 * Turns a touch gesture on a view into one of four swipe callbacks on a SwipeListener. onTouch
 * stores the finger-down position and compares it with the release point on finger-up. The private
 * on*Swipe methods only forward to the listener.
 */
package net.quaritor.mobicontrol.ui.swipe;

import android.view.MotionEvent;
import android.view.View;

class ViewSwipeDetector implements View.OnTouchListener {

    /**
     * A strict threshold in pixels per axis, so a movement of exactly 5 does not count as a swipe.
     */
    static final int MIN_DISTANCE = 5;
    final UISwipeManager manager;
    private final SwipeListener listener;
    private float downX, downY, upX, upY;

    public ViewSwipeDetector(UISwipeManager manager, final SwipeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    private void onRightToLeftSwipe() {
        listener.onRightToLeftSwipe();
    }

    private void onLeftToRightSwipe() {
        listener.onLeftToRightSwipe();
    }

    private void onTopToBottomSwipe() {
        listener.onTopToBottomSwipe();
    }

    private void onBottomToTopSwipe() {
        listener.onBottomToTopSwipe();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true for every event, including ACTION_DOWN, keeps this view receiving the
        // rest of the gesture, so the ACTION_UP branch is reached. Move events are ignored.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up, so a negative deltaX means the finger moved right and
                // a negative deltaY means it moved down.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        // Horizontal is tested first and wins. For example, down (100,100) and up
                        // (110,200) gives deltaX -10, so this fires even though the finger moved
                        // 100 down.
                        this.onLeftToRightSwipe();
                        break;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        break;
                    }
                }
                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe();
                        break;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe();
                        break;
                    }
                }
                // A movement within the threshold on both axes triggers no callback.
                break;
            }
        }
        return true;
    }
}
