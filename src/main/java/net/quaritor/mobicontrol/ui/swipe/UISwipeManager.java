/*
 * Installs a ViewSwipeDetector as a view's touch listener, so that swipes on the view reach the
 * given SwipeListener.
 */
package net.quaritor.mobicontrol.ui.swipe;

import android.view.View;

import com.google.inject.Singleton;

@Singleton
public class UISwipeManager {

    public void setSwipeListener(final View view, final SwipeListener listener) {
        view.setOnTouchListener(new ViewSwipeDetector(this, listener));
    }

}
