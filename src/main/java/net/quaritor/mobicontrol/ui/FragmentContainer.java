/*
 * setBlockTouchEvents switches between normal touch handling and swallowing every touch. While the
 * flag is set, the container intercepts each touch and then consumes it itself.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the main screen's content fragment; while the menu is open it swallows touches, so the
 * content behind the menu cannot be used.
 */
public class FragmentContainer extends FrameLayout {

    private boolean blockTouchEvents;

    public FragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockTouchEvents(boolean block) {
        blockTouchEvents = block;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting takes the event away from the child fragment views and hands it to
        // onTouchEvent below.
        return blockTouchEvents || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing underneath reacts. When the flag is off,
        // the FrameLayout default applies.
        return blockTouchEvents || super.onTouchEvent(event);
    }
}
