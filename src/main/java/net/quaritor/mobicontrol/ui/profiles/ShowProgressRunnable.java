/*
 * Runnable posted to the UI thread before a worker task runs; it shows the fragment's progress bar
 * through the callbacks' fragment reference.
 */
package net.quaritor.mobicontrol.ui.profiles;

class ShowProgressRunnable implements Runnable {

    final ProfileListFragment.ProfileWorkerCallbacks callbacks;

    ShowProgressRunnable(ProfileListFragment.ProfileWorkerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.fragment.displayLoadingProfilesProgressBar();
    }
}
