/*
 * Static view helpers; the one method measures every adapter row and fixes the list's height to
 * their total, so an outer scroll view does all the scrolling.
 */
package net.quaritor.mobicontrol.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View helpers for screens that stack several lists in one scrolling page.
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * Makes the list as tall as all its rows and dividers, so it does not scroll on its own.
     * Does nothing for a list without adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        final ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // An unspecified spec lets each row report its natural size; the same spec is passed for
        // the height.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, widthSpec);
            height += row.getMeasuredHeight();
        }
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows need n-1 of them, and Math.max keeps an empty
        // list at 0. Example: 3 rows of 50 with a divider of 2 give 154.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
