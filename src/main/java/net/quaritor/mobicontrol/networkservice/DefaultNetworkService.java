/*
 * Broadcast receiver that registers for connectivity changes when the agent-startup message
 * arrives and unregisters on pre-shutdown, both through message bus subscriptions. The started
 * flag, guarded by synchronized, pairs each registration with exactly one removal. Every received
 * broadcast is re-posted on the bus as a NETWORK_CHANGED message.
 */
package net.quaritor.mobicontrol.networkservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards the system's connectivity broadcasts to the message bus as
 * {@value #NETWORK_CHANGED} messages that carry the broadcast intent under
 * {@value #BROADCAST_MESSAGE}, from the agent's startup to its shutdown.
 */
public class DefaultNetworkService extends BroadcastReceiver implements NetworkService {
    public static final String NETWORK_CHANGED = "net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED";
    public static final String BROADCAST_MESSAGE = "broadcast_message";

    private final Context context;
    private final MessageBus messageBus;
    private boolean started;

    @Inject
    public DefaultNetworkService(@NotNull final Context context, @NotNull final MessageBus messageBus) {
        this.context = context;
        this.messageBus = messageBus;
    }

    @Override
    @Subscribe(@ActionFilter(IntentActions.LIFECYCLE_STARTUP))
    public synchronized void start() {
        // The flag turns a repeated startup into a no-op instead of registering this receiver
        // again.
        if (!started) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            started = true;
        }
    }

    @Override
    @Subscribe(@ActionFilter(IntentActions.LIFECYCLE_PRE_SHUTDOWN))
    public synchronized void stop() {
        if (started) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so a stop before start must do nothing.
            context.unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The whole broadcast intent goes into the extras under BROADCAST_MESSAGE, and its action
        // is passed to Message2.create together with NETWORK_CHANGED, so subscribers can read
        // either one.
        final Bundle extras = new Bundle();
        extras.putParcelable(BROADCAST_MESSAGE, intent);
        messageBus.postMessage(Message2.create(NETWORK_CHANGED, intent.getAction(), extras));
    }
}
