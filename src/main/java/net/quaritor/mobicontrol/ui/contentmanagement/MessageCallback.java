/*
 * Passes the library screen's handler messages to the fragment on the handler's thread. It returns
 * true on every path, so no message falls through to another handler.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Handler;
import android.os.Message;

/**
 * The library screen's handler messages: 1 reloads the list (arg1 1 = with a new adapter),
 * 2 redraws the rows (download progress).
 */
class MessageCallback implements Handler.Callback {
    private final ContentLibraryFragment fragment;

    MessageCallback(final ContentLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(final Message message) {
        // A detached fragment has no activity, so the message is consumed and dropped without
        // touching any views.
        if (fragment.getActivity() == null) {
            return true;
        }
        if (message.what == 1) {
            fragment.reloadDocumentList(message.arg1 == 1);
        } else if (fragment.adapter != null) {
            fragment.adapter.invalidate();
            fragment.updateLastSynStatus();
        }
        return true;
    }
}
