/*
 * Task that makes the sliding view's menu invisible once the menu is no longer shown.
 */
package net.quaritor.mobicontrol.ui.views;

import android.view.View;

/**
 * Hides the menu below the content once it has been slid away.
 */
class HideMenuRunnable implements Runnable {

    private final SlidingMenuView slidingView;

    HideMenuRunnable(SlidingMenuView slidingView) {
        this.slidingView = slidingView;
    }

    @Override
    public void run() {
        // Checks the state when it runs, not when it was created: if the menu is open again by
        // then, it stays visible.
        if (!slidingView.isMenuShown()) {
            slidingView.menuView.setVisibility(View.INVISIBLE);
        }
    }
}
