/*
 * Feeds animated offset values back into a RefreshableListView, redrawing its header padding at
 * each step. When the animation ends, it restores the idle state with the pull view shown.
 */
package net.quaritor.mobicontrol.ui.widget;

import net.quaritor.mobicontrol.ui.animation.ValueAnimationListener;

class PullAnimationListener implements ValueAnimationListener {

    final RefreshableListView listView;

    PullAnimationListener(final RefreshableListView listView) {
        this.listView = listView;
    }

    @Override public void onProgress(int progressValue) {
        listView.offset = progressValue;
        listView.updateView();
    }

    @Override public void onAnimationEnd(int finalValue) {
        listView.offset = finalValue;
        listView.switchToNoneState();
        listView.updateView();
    }
}
