/*
 * Records the first visible row and its pixel offset into the fragment on every scroll, so the
 * list can later be put back at the same place.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.view.View;
import android.widget.AbsListView;

/**
 * Keeps the library list's scroll position, which the screen restores when the list is reloaded.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final ContentLibraryFragment fragment;

    ListScrollListener(final ContentLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        final View first = view.getChildAt(0);
        fragment.listViewPosition = firstVisibleItem;
        // getChildAt(0) is null while the list has no rows, and the offset then falls back to 0. A
        // first row scrolled 20 pixels above the top gives -20.
        fragment.topPosition = first == null ? 0 : first.getTop();
    }
}
