/*
 * Installed by RefreshableListView on itself. It tracks whether the list is at its top and
 * forwards every scroll callback to any listener the list's user has set.
 */
package net.quaritor.mobicontrol.ui.widget;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {

    final RefreshableListView listView;

    ScrollListener(final RefreshableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {
        if (listView.chainedScrollListener != null) {
            listView.chainedScrollListener.onScrollStateChanged(view, i);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the pull header the list adds, so this is true only when that header is
        // the first visible row.
        listView.onTopOfTheList = (visibleItemCount > 0) && firstVisibleItem == 0;
        if (listView.chainedScrollListener != null) {
            listView.chainedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
