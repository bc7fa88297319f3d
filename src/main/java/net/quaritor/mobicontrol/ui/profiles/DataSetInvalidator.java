/*
 * Runnable the adapter posts after replacing summaries, telling it its data set is now invalid.
 */
package net.quaritor.mobicontrol.ui.profiles;

class DataSetInvalidator implements Runnable {

    final ProfileListAdapter adapter;

    DataSetInvalidator(ProfileListAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public void run() {
        adapter.notifyDataSetInvalidated();
    }
}
