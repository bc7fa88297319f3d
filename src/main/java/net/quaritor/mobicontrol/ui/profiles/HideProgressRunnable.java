/*
 * Runnable posted to the UI thread after a worker task finishes; it hides the fragment's progress
 * bar through the callbacks' fragment reference.
 */
package net.quaritor.mobicontrol.ui.profiles;

class HideProgressRunnable implements Runnable {

    final ProfileListFragment.ProfileWorkerCallbacks callbacks;

    HideProgressRunnable(ProfileListFragment.ProfileWorkerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.fragment.hideLoadingProfilesProgressBar();
    }
}
