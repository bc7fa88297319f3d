/*
 * Thin layer over MessageBus that registers and unregisters receivers for all destinations, so
 * each receiver must itself ignore the messages it does not handle.
 */
package net.quaritor.mobicontrol.policyhelpers;

import org.jetbrains.annotations.NotNull;

/**
 * Registers receivers on the {@link MessageBus} for every message; each receiver picks the
 * messages it handles itself.
 */
public class ReceiverRegistry {

    private final MessageBus messageBus;

    public ReceiverRegistry(@NotNull MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    public void register(@NotNull MessageReceiver receiver) {
        messageBus.registerForAll(receiver);
    }

    /**
     * Reverses register through unregisterForAll.
     */
    public void unregister(@NotNull MessageReceiver receiver) {
        messageBus.unregisterForAll(receiver);
    }
}
