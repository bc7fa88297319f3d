/*
 * A deferred call to the list listener's onRefreshRequested, posted when the user releases a full
 * pull.
 */
package net.quaritor.mobicontrol.ui.widget;

class RefreshRequestRunnable implements Runnable {

    final RefreshableListView listView;

    RefreshRequestRunnable(final RefreshableListView listView) {
        this.listView = listView;
    }

    @Override public void run() {
        listView.refreshListener.onRefreshRequested();
    }
}
