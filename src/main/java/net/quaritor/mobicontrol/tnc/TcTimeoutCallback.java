/*
 * Runs when the T&C activity's handler delivers the timeout message. It logs, stops the web view's
 * load, then shows the activity's error dialog.
 */
package net.quaritor.mobicontrol.tnc;

import android.os.Handler;
import android.os.Message;

/**
 * The T&C page did not load in time: the load stops and the error dialog shows.
 */
class TcTimeoutCallback implements Handler.Callback {
    private final TcActivity activity;

    TcTimeoutCallback(final TcActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message message) {
        activity.logger.errorf("[TcActivity] T&C content load timed out");
        activity.webView.stopLoading();
        activity.showErrorDialog();
        // Returning true tells the Handler the message is handled, so its own handleMessage is not
        // called.
        return true;
    }
}
