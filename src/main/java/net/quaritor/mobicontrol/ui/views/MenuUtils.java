/*
 * Non-instantiable holder for the sliding menu's size callback, which narrows the menu view by the
 * slide button's measured width.
 */
package net.quaritor.mobicontrol.ui.views;

import android.view.View;

/**
 * Sizing rules of the main screen's sliding menu.
 */
public final class MenuUtils {

    private MenuUtils() {
    }

    /**
     * The spacer over the menu (view 0) leaves the menu button of the content in sight, so the
     * open menu is as wide as the screen less that button; every other view fills the screen.
     */
    public static class SizeCallbackForMenu implements SizeCallback {

        private final View btnSlide;
        private int btnWidth;

        public SizeCallbackForMenu(View btnSlide) {
            this.btnSlide = btnSlide;
        }

        @Override
        public void onGlobalLayout() {
            // This must run before getViewSize: until it does, btnWidth stays 0 and the menu view
            // would fill the screen.
            btnWidth = btnSlide.getMeasuredWidth();
        }

        @Override
        public void getViewSize(int index, int width, int height, int[] dims) {
            // Example: a screen 720 wide and a button 80 wide give view 0 a width of 640 and every
            // other view 720.
            dims[0] = index == 0 ? width - btnWidth : width;
            dims[1] = height;
        }
    }
}
