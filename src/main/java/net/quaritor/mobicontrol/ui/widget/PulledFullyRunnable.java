/*
 * A deferred call to the list listener's onPulledFully, posted when the header reaches full pull
 * length.
 */
package net.quaritor.mobicontrol.ui.widget;

class PulledFullyRunnable implements Runnable {

    final RefreshableListView listView;

    PulledFullyRunnable(final RefreshableListView listView) {
        this.listView = listView;
    }

    @Override public void run() {
        listView.refreshListener.onPulledFully();
    }
}
