/*
 * Base of queued modal dialogs. open hands the dialog to the queue, and the queue calls display
 * when it is the current one. display calls show at most once until cancel resets the flag, and
 * cancel tells the queue to move on only when this dialog is the current one.
 */
package net.quaritor.mobicontrol.dialog;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog that waits in the {@link ModalDialogQueue} until no other modal dialog shows, is then
 * shown, and frees the queue for the next one once it is cancelled or completes.
 */
public abstract class ModalDialog {
    private final ModalDialogQueue dialogQueue;
    /**
     * The queue posts the current dialog again whenever another one is queued, so a dialog already
     * on screen is not shown twice.
     */
    private boolean displayed;

    protected ModalDialog(@NotNull final ModalDialogQueue dialogQueue) {
        this.dialogQueue = dialogQueue;
    }

    /**
     * Queues the dialog behind the ones already waiting.
     */
    public void open() {
        open(false);
    }

    /**
     * @param onTop true to show the dialog before the ones already waiting (never before the one
     *              that shows)
     */
    public void open(final boolean onTop) {
        dialogQueue.enqueue(this, onTop);
    }

    /**
     * Called by the queue on its handler's thread when this dialog is the current one.
     */
    void display() {
        // The flag is checked and set under the lock, so two display calls on different threads
        // still reach show only once; show itself runs outside the lock.
        synchronized (this) {
            if (displayed) {
                return;
            }
            displayed = true;
        }
        show();
    }

    /**
     * Puts the dialog on screen.
     */
    protected abstract void show();

    /**
     * Closes the dialog: the next queued dialog, if any, is shown.
     */
    protected void cancel() {
        synchronized (this) {
            displayed = false;
        }
        // A dialog that is not the current one does not call onClosed, so cancelling it never
        // frees the queue from the dialog on screen.
        if (dialogQueue.isCurrent(this)) {
            dialogQueue.onClosed(this);
        }
    }
}
