/*
 * A horizontal scroll view that slides a menu in and out under program control rather than by
 * dragging. initViews adds the side views to the first child layout and defers size-based setup to
 * a layout listener. setViews must then be called before showMenu, hideMenu or toggleMenu, because
 * those methods use the menu and fragment views it stores. menuShown records which position was
 * last requested.
 */
package net.quaritor.mobicontrol.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.util.List;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.ui.FragmentContainer;

public class SlidingMenuView extends HorizontalScrollView {

    View menuView;
    private FragmentContainer fragmentHolder;
    private boolean menuShown;
    final Handler handler;

    public SlidingMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);

        handler = new Handler();
    }

    public void initViews(final List<View> leftAndRightViews, final int menuWidth, final SizeCallback sizeCallback) {
        // Requires the scroll view's first child to be a ViewGroup. The side views start INVISIBLE
        // until the layout listener runs.
        ViewGroup linearLayout = (ViewGroup) getChildAt(0);

        for (View child : leftAndRightViews) {
            child.setVisibility(View.INVISIBLE);
            linearLayout.addView(child);
        }

        ViewTreeObserver vto = getViewTreeObserver();

        /**
         * Observer to get sizes and initialize.
         */
        vto.addOnGlobalLayoutListener(new SliderOnGlobalLayoutListener(this, linearLayout, leftAndRightViews, menuWidth, sizeCallback));
    }

    /**
     * Both touch overrides return false without calling super, so touches never scroll this view
     * and only the smooth scrolls below move it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return false;
    }

    public void setViews(final View menuContentLayout, final View mainMenuLayout) {
        this.menuView = menuContentLayout;
        fragmentHolder = (FragmentContainer) mainMenuLayout.findViewById(Id.contentFragment);
        menuShown = false;
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void hideMenu() {
        // Scrolls to an x equal to the menu's measured width, which moves a leading menu out of
        // view. The measured width is 0 before layout.
        smoothScrollTo(menuView.getMeasuredWidth(), 0);
        menuView.setClickable(false);
        menuView.setEnabled(false);
        fragmentHolder.setBlockTouchEvents(false);
        handler.post(new HideMenuRunnable(this));
        menuShown = false;
    }

    public void showMenu() {
        smoothScrollTo(0, 0);
        menuView.setVisibility(VISIBLE);
        menuView.setClickable(true);
        menuView.setEnabled(true);
        // Fragment touches are blocked while the menu is open and are unblocked again in hideMenu.
        fragmentHolder.setBlockTouchEvents(true);
        menuShown = true;
    }

    public void toggleMenu() {
        if (menuShown)
            hideMenu();
        else
            showMenu();
    }

    public void bringFragmentToFront() {
        fragmentHolder.bringToFront();
    }

}
