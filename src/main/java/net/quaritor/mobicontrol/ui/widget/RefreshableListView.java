/*
 * A ListView with a pull-down header that requests a refresh when pulled its full length. The
 * header is hidden by a negative top padding; onTouchEvent moves offset between 0 and
 * maximalPullLength, and updatePadding reveals that many pixels. The state goes from NONE to
 * PULLING on a touch at the top, and PULLING and PULLED swap as offset hits or leaves the maximum.
 * A release in PULLED enters REFRESH, and refreshComplete animates offset back to 0, after which
 * PullAnimationListener resets the state to NONE.
 */
package net.quaritor.mobicontrol.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.quaritor.mobicontrol.ui.animation.ValueAnimationListener;
import net.quaritor.mobicontrol.ui.animation.ValueAnimator;

public final class RefreshableListView extends ListView {

    private static final long CLOSE_ANIMATION_LENGTH = 150;
    private static final int ANIMATION_DELAY = 10;
    private static final int HEIGHT = 75;
    private static final float CLOSING_FACTOR = 2;
    private final ValueAnimationListener pullAnimationListener = new PullAnimationListener(this);
    /**
     * Created on the constructing thread, so posted listener calls run on that thread's looper
     * after the current touch handling returns.
     */
    private final Handler callbackHandler = new Handler();
    /**
     * Installed through super.setOnScrollListener in the constructor. The overridden setter only
     * stores a chained listener, so this one stays in place.
     */
    private final AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    private final int maximalPullLength;
    private final LinearLayout pullView;
    private final ValueAnimator animator;
    private final int originalPadding;
    /**
     * This field and the next two are package-private so that ScrollListener and the posted
     * runnables can read and write them.
     */
    AbsListView.OnScrollListener chainedScrollListener;
    ListRefreshListener refreshListener;
    boolean onTopOfTheList;
    private View pullContentView, refreshContentView;
    private float savedY;
    /**
     * The visible header height in pixels, kept within 0..maximalPullLength by clampOffset and
     * also written by PullAnimationListener.
     */
    int offset;
    private RefreshState state;
    private boolean pullEnabled;

    public RefreshableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with a null namespace, and -1 marks an absent layout reference.
        int pullViewResId = attrs.getAttributeResourceValue(null, "pull_view", -1);
        int refreshViewResId = attrs.getAttributeResourceValue(null, "refresh_view", -1);
        // pull_length is in dp with a default of 75; at density 1.5 this gives (int) 112.5 = 112
        // pixels.
        maximalPullLength = (int) (attrs.getAttributeIntValue(null, "pull_length", HEIGHT) * context.getResources().getDisplayMetrics().density);

        pullView = new LinearLayout(context);

        addHeaderView(pullView);

        originalPadding = this.getPaddingTop();
        // Pushes the header, whose content is maximalPullLength tall, above the top edge.
        this.setPadding(this.getPaddingLeft(), originalPadding - maximalPullLength, this.getPaddingRight(), this.getPaddingBottom());

        if (pullViewResId != -1) {
            View pullContent = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(pullViewResId, null);
            setPullView(pullContent);
        }

        if (refreshViewResId != -1) {
            View refreshContent = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(refreshViewResId, null);
            refreshContent.setVisibility(GONE);
            setRefreshView(refreshContent);
        }

        // Used only by refreshComplete to shrink offset to 0, with each step reported to
        // pullAnimationListener.
        animator = ValueAnimator.newInstance(new AccelerateInterpolator(CLOSING_FACTOR), CLOSE_ANIMATION_LENGTH, ANIMATION_DELAY).setListener(pullAnimationListener);
        state = RefreshState.NONE;
        super.setOnScrollListener(scrollListener);
        pullEnabled = true;
    }

    public void setPullView(final View pullContent) {
        if (pullContentView != null)
            pullView.removeView(pullContentView);
        // The pull and refresh content share the header, and both take maximalPullLength as their
        // height. Any previous view is removed first, so repeated calls keep only one.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maximalPullLength);
        pullView.addView(pullContent, layoutParams);
        pullContentView = pullContent;
    }

    public void setRefreshView(final View refreshContent) {
        if (refreshContentView != null)
            pullView.removeView(refreshContentView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maximalPullLength);
        pullView.addView(refreshContent, layoutParams);
        refreshContentView = refreshContent;
    }

    public View getRefreshContentView() {
        return refreshContentView;
    }

    public View getPullContentView() {
        return pullContentView;
    }

    private void updatePadding() {
        // For example, max 150 and offset 60 hide 90 pixels, so the top padding becomes
        // originalPadding - 90; offset 150 restores originalPadding.
        int hiddenLength = maximalPullLength - offset;
        this.setPadding(this.getPaddingLeft(), originalPadding - hiddenLength, this.getPaddingRight(), this.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A pull only starts if the last scroll left the list at its top. Otherwise the
                // state stays NONE, and the move and up branches do nothing.
                if (onTopOfTheList) {
                    savedY = event.getY();
                    offset = 0;
                    state = RefreshState.PULLING;
                    pullContentView.setVisibility(VISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && state != RefreshState.NONE) {
                if (state == RefreshState.PULLED) {
                    // Only a fully pulled release refreshes; a partial pull resets and animates
                    // closed.
                    switchToRefreshState();
                } else {
                    switchToNoneState();
                    refreshComplete();
                }
                // Cleared so that the next pull needs a fresh onScroll reporting the top.
                onTopOfTheList = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && state != RefreshState.NONE) {
                int yOffset = (int) (event.getY() - savedY);
                // Offset accumulates the per-move deltas. With max 150 and offset 140, a 20 pixel
                // move gives 160, clamped to 150, which turns PULLING into PULLED; a later 5 pixel
                // move back up gives 145 and turns it back to PULLING.
                offset = (int) ((float) yOffset + offset);
                offset = clampOffset(offset);
                savedY = event.getY();
                if (offset == maximalPullLength && state == RefreshState.PULLING) {
                    state = RefreshState.PULLED;
                    firePullEvent();
                } else if (offset < maximalPullLength && state == RefreshState.PULLED) {
                    state = RefreshState.PULLING;
                    fireRetractEvent();
                }
                updateView();
            }
        }
        // The list still handles every event itself, so normal scrolling works alongside the pull.
        return super.onTouchEvent(event);
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public void switchToRefreshState() {
        pullContentView.setVisibility(GONE);
        // Requires both the pull and refresh content views to be set.
        refreshContentView.setVisibility(VISIBLE);
        pullView.invalidate();
        state = RefreshState.REFRESH;
        fireRefreshEvent();
    }

    final void switchToNoneState() {
        refreshContentView.setVisibility(GONE);
        pullContentView.setVisibility(VISIBLE);
        state = RefreshState.NONE;
    }

    /**
     * This and the two methods below skip posting when no listener is set; the posted runnable
     * reads the listener again when it runs.
     */
    private void fireRefreshEvent() {
        if (refreshListener != null)
            callbackHandler.post(new RefreshRequestRunnable(this));
    }

    private void firePullEvent() {
        if (refreshListener != null)
            callbackHandler.post(new PulledFullyRunnable(this));
    }

    private void fireRetractEvent() {
        if (refreshListener != null)
            callbackHandler.post(new RetractRunnable(this));
    }

    private int clampOffset(int offset) {
        if (offset < 0)
            offset = 0;
        else
            if (offset > maximalPullLength)
                offset = maximalPullLength;
        return offset;
    }

    final void updateView() {
        updatePadding();
        invalidate();
    }

    public void refreshComplete() {
        // The listener is set again before each animation, which starts from the current offset.
        animator.setListener(pullAnimationListener).animate(offset, 0);
    }

    public void setListRefreshListener(ListRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // Stored for ScrollListener to forward to, rather than replacing it.
        this.chainedScrollListener = scrollListener;
    }

}
