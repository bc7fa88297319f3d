/*
 * Handles the fragment's delayed update message by calling startFetchingData unforced, which
 * fetches only if stale and schedules the next check; returning true marks it handled.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.os.Handler;
import android.os.Message;

class ProfileUpdateCallback implements Handler.Callback {

    final ProfileListFragment fragment;

    ProfileUpdateCallback(ProfileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        fragment.startFetchingData(false);
        return true;
    }
}
