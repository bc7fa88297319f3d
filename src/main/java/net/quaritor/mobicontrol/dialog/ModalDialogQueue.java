/*
 * Keeps at most one modal dialog current and queues the rest. enqueue adds a dialog at the front
 * or the back, and onClosed clears the current slot. Both then call showNext, which promotes the
 * queue head when nothing is current and posts display() to the injected Handler. The queue and
 * the current field are guarded by this object's monitor, while the display call runs outside the
 * lock on the handler's thread.
 */
package net.quaritor.mobicontrol.dialog;

import android.os.Handler;

import com.google.inject.Singleton;

import java.util.LinkedList;

import javax.inject.Inject;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

@Singleton
public class ModalDialogQueue {

    private final LinkedList<ModalDialog> queue;
    private final Handler handler;
    private ModalDialog current;

    @Inject
    public ModalDialogQueue(Handler handler) {
        this.handler = handler;
        queue = new LinkedList<ModalDialog>();
    }

    /**
     * Whenever any dialog is current, it is posted for display again. An enqueue made while a
     * dialog is showing therefore reposts the current dialog instead of the new one.
     */
    private void showNext() {
        ModalDialog dialogToShow = null;
        synchronized (this) {
            if (current == null && !queue.isEmpty()) {
                dialogToShow = queue.removeFirst();
                current = dialogToShow;
            }

            if (current != null) {
                dialogToShow = current;
            }
        }

        if (dialogToShow != null) {
            final ModalDialog dialog = dialogToShow;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    dialog.display();
                }
            });
        }
    }

    void onClosed(ModalDialog dialog) {
        synchronized (this) {
            // Only the current dialog may report closing; any other dialog throws before the
            // current slot changes.
            Preconditions.checkState(current == dialog, "Closing wrong modal dialog!");
            current = null;
        }
        showNext();
    }

    void enqueue(@NotNull ModalDialog dialog, boolean isTop) {

        synchronized (this) {
            // A top-priority dialog goes ahead of the waiting dialogs but never replaces the
            // current one. For example, if A is current and B waits, enqueuing C with isTop=true
            // shows C right after A closes, before B.
            if (isTop) {
                queue.addFirst(dialog);
            } else {
                queue.addLast(dialog);
            }
        }
        showNext();
    }

    public synchronized boolean isQueued(@NotNull ModalDialog dialog) {
        return queue.contains(dialog);
    }

    public synchronized boolean isCurrent(@NotNull ModalDialog dialog) {
        return dialog == current;
    }

    public synchronized boolean isShowing() {
        return current != null;
    }

}
