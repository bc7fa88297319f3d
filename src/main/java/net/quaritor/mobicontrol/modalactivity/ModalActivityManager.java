/*
 * Wraps each intent in a ModalActivityDialog bound to the shared ModalDialogQueue and opens it,
 * leaving ordering and waiting to the dialog and the queue. The two-argument forms pass false for
 * onTop.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.dialog.ModalDialogQueue;

import org.jetbrains.annotations.NotNull;

/**
 * Starts {@link ModalActivity} screens one at a time through the {@link ModalDialogQueue}: an
 * activity started while another modal one shows waits until that one finishes.
 */
@Singleton
public class ModalActivityManager {
    /**
     * The one queue shared by all the dialogs this singleton creates.
     */
    private final ModalDialogQueue dialogQueue;

    @Inject
    public ModalActivityManager(@NotNull final ModalDialogQueue dialogQueue) {
        this.dialogQueue = dialogQueue;
    }

    /**
     * Queues the activity behind the modal activities already waiting.
     */
    public ModalActivityDialog startModalActivity(@NotNull final Context context, @NotNull final Intent intent) {
        return startModalActivity(context, intent, false);
    }

    /**
     * @param onTop true to start the activity before those already waiting
     * @return the dialog, whose result can be awaited
     */
    public ModalActivityDialog startModalActivity(@NotNull final Context context, @NotNull final Intent intent, final boolean onTop) {
        // A new dialog is created on every call, so starting the same intent twice queues two
        // separate entries.
        final ModalActivityDialog dialog = new ModalActivityDialog(dialogQueue, context, intent);
        dialog.open(onTop);
        return dialog;
    }

    /**
     * Same as {@link #startModalActivity(Context, Intent)}, for callers that do not wait for the
     * result.
     */
    public void showModalActivity(@NotNull final Context context, @NotNull final Intent intent) {
        // Discards the returned dialog; the activity is queued exactly as with startModalActivity.
        startModalActivity(context, intent);
    }
}
