/*
 * Forwards each received broadcast to the message bus, using the intent action as both the
 * message's destination and its action, with the extras as payload.
 */
package net.quaritor.mobicontrol.email;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Hands the vendor's account add and delete results (manifest broadcasts) to the message bus, with
 * the broadcast's action as destination and action and its extras.
 */
public class EmailAccountResultReceiver extends BroadcastReceiverWrapper {

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The bus is taken from the application's injector on each broadcast, since the platform
        // instantiates the receiver itself; getExtras may be null when the broadcast carries none.
        BaseApplication.getInjector().getInstance(MessageBus.class)
                .postMessage(Message2.create(action, action, intent.getExtras()));
    }
}
