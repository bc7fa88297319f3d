/*
 * Robolectric test showing that UISwipeManager sorts a touch gesture on a view into one of four
 * directions and calls the matching SwipeListener method. Each swipe is a down event followed by
 * an up event. The direction depends on which axis moved more and on the sign of that movement.
 */
package net.quaritor.mobicontrol.ui.swipe;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static org.junit.Assert.assertEquals;

/**
 * Swipes on a view wired through the agent's swipe manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UISwipeManagerTest {

    @Test
    public void eachSwipeIsToldItsDirection() {
        final List<String> swipes = new ArrayList<String>();
        final View view = new View(RuntimeEnvironment.getApplication());
        agent().getInstance(UISwipeManager.class).setSwipeListener(view, new SwipeListener() {
            @Override public void onRightToLeftSwipe() { swipes.add("left"); }
            @Override public void onLeftToRightSwipe() { swipes.add("right"); }
            @Override public void onTopToBottomSwipe() { swipes.add("down"); }
            @Override public void onBottomToTopSwipe() { swipes.add("up"); }
        });
        // The first swipe goes down, since y rises by 80. The second goes up, since y falls by 80
        // and the 3-pixel x drift is smaller. The third goes right, since x moves 80 against a y
        // move of only 20.
        swipe(view, 50, 10, 50, 90);
        swipe(view, 50, 90, 53, 10);
        swipe(view, 10, 50, 90, 70);
        assertEquals(Arrays.asList("down", "up", "right"), swipes);
    }

    /**
     * Sends only ACTION_DOWN at time 0 and ACTION_UP at 100 ms, with no move events in between, so
     * the start and end points alone decide the direction.
     */
    private static void swipe(final View view, final float fromX, final float fromY, final float toX, final float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
