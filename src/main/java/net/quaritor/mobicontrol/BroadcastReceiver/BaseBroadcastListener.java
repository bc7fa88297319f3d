/*
 * Turns a bus message into a call to onProcess. The message must carry an Intent under the
 * "broadcast_message" extra, and onProcess gets that Intent with the Context given at
 * construction. Subclasses supply onProcess.
 */
package net.quaritor.mobicontrol.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

public abstract class BaseBroadcastListener implements MessageReceiver {
    private final Context context;

    @SuppressWarnings("UnusedDeclaration")
    protected BaseBroadcastListener(Context context) {
        this.context = context;
    }

    @Override
    public void receive(final Message2 message2) throws MessageException {
        Intent intent = (Intent) message2.getExtras().getParcelable("broadcast_message");
        // A message without that extra is dropped silently. No error is thrown and onProcess is
        // not called.
        if (intent != null) {
            onProcess(context, intent);
        }
    }

    protected abstract void onProcess(Context context, Intent intent);

}
