/*
 * One-shot layout listener for SlidingMenuView: on the first global layout it calls the
 * SizeCallback's onGlobalLayout, then asks it for each child's size. It applies those sizes, adds
 * up the widths of the children before scrollToIndex, and posts a scroll to that offset.
 */
package net.quaritor.mobicontrol.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Once the sliding view has been laid out: sizes its views by the callback, shows them and scrolls
 * to the view at {@code scrollToIndex} (the content, so the menu starts hidden).
 */
class SliderOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SlidingMenuView slidingView;
    private final ViewGroup parent;
    private final List<View> children;
    private final int scrollToIndex;
    private final SizeCallback sizeCallback;

    SliderOnGlobalLayoutListener(SlidingMenuView slidingView, ViewGroup parent, List<View> children,
                                 int scrollToIndex, SizeCallback sizeCallback) {
        this.slidingView = slidingView;
        this.parent = parent;
        this.children = children;
        this.scrollToIndex = scrollToIndex;
        this.sizeCallback = sizeCallback;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that the requestLayout below, which starts another layout pass, does
        // not run this sizing a second time.
        slidingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        sizeCallback.onGlobalLayout();

        final int width = slidingView.getMeasuredWidth();
        final int height = slidingView.getMeasuredHeight();
        // One buffer serves every child; each getViewSize call writes into it, replacing the
        // previous child's values.
        final int[] dims = new int[2];
        int scrollX = 0;
        for (int i = 0; i < children.size(); i++) {
            sizeCallback.getViewSize(i, width, height, dims);
            View child = children.get(i);
            // The parent is the scroller's LinearLayout, which measures its children with its own params.
            child.setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
            child.setVisibility(View.VISIBLE);
            // Example: widths 640 and 720 with scrollToIndex 1 give scrollX 640, so the first view
            // starts off screen to the left.
            if (i < scrollToIndex) {
                scrollX += dims[0];
            }
        }
        parent.requestLayout();

        final int target = scrollX;
        // Posted instead of called now, so the scroll runs after the new layout params have been
        // applied.
        slidingView.handler.post(new Runnable() {
            @Override
            public void run() {
                slidingView.scrollTo(target, 0);
            }
        });
    }
}
