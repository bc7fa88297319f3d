/*
 * onReceive is final, so every subclass gets the same guard. Only RuntimeExceptions are caught, so
 * Errors still propagate, and the log line includes the intent's toString.
 */
package net.quaritor.mobicontrol.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver whose work is done in {@link #onProcess}; an exception thrown there is logged instead of
 * taking the process down.
 */
public abstract class BroadcastReceiverWrapper extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            onProcess(context, intent);
        } catch (RuntimeException e) {
            Log.e("mdm", "[BroadcastReceiverWrapper][onReceive] failed processing " + intent, e);
        }
    }

    public abstract void onProcess(Context context, Intent intent);
}
