/*
 * Shows short toast messages, dropping a message identical to the last one shown if it arrives
 * within two seconds of it.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.NotNull;

public class RepeatedCommandGuard {
    static final int DEDUP_WINDOW_MS = 2000;

    private final ToastNotifier sink;

    private String lastMessage;
    private long lastSentTimeMillis;

    @Inject
    public RepeatedCommandGuard(@NotNull ToastNotifier sink) {
        this.sink = sink;
    }

    /**
     * Synchronized so the duplicate check and the update of lastMessage and lastSentTimeMillis
     * happen together across threads. Only a shown message resets the window: A at 0 ms is shown,
     * A at 1500 ms is dropped, A at 2100 ms is shown again.
     */
    public synchronized void send(String message) {
        if(!isDuplicate(message)) {
            sink.showShort(message);
            lastMessage = message;
            lastSentTimeMillis = System.currentTimeMillis();
        }
    }

    private boolean isDuplicate(@NotNull String message) {
        // lastMessage starts null, so the first message is never a duplicate; a null message
        // throws NullPointerException here.
        return message.equals(lastMessage) && System.currentTimeMillis() - lastSentTimeMillis < DEDUP_WINDOW_MS;
    }
}
