/*
 * A deferred call to the list listener's onRetract, posted when a full pull shrinks again.
 */
package net.quaritor.mobicontrol.ui.widget;

class RetractRunnable implements Runnable {

    final RefreshableListView listView;

    RetractRunnable(final RefreshableListView listView) {
        this.listView = listView;
    }

    @Override public void run() {
        listView.refreshListener.onRetract();
    }
}
