/*
 * Registers broadcast receivers with one context and keeps a set of them so that a single
 * unregister call releases them all. Both register overloads and unregister are synchronized on
 * the registrar, so the set is never changed by two threads at once.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Registers broadcast receivers with a context and remembers them, so that one call unregisters
 * every receiver it registered.
 */
public class BroadcastRegistrar {
    private final Context context;
    /**
     * Insertion-ordered, with one entry per receiver however many filters it was registered with.
     */
    private final Set<BroadcastReceiver> receivers = new LinkedHashSet<>();

    public BroadcastRegistrar(@NotNull final Context context) {
        this.context = context;
    }

    /**
     * Registers the receiver for the given actions, in one filter.
     */
    public synchronized void register(@NotNull final BroadcastReceiver receiver, @NotNull final String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        // All actions share one filter, so the receiver is registered once with the context.
        register(receiver, filter);
    }

    /**
     * Registers the receiver once for each filter.
     */
    public synchronized void register(@NotNull final BroadcastReceiver receiver, @NotNull final IntentFilter... filters) {
        for (final IntentFilter filter : filters) {
            // A receiver passed with several filters is registered once per filter; with no
            // filters it is not registered, yet it still enters the set below.
            context.registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    /**
     * Unregisters every receiver registered through this registrar.
     */
    public synchronized void unregister() {
        for (final BroadcastReceiver receiver : receivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        // Emptied afterwards, so a second call does nothing and the same receivers can be
        // registered again.
        receivers.clear();
    }
}
