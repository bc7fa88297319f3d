/*
 * A ModalDialog shown by launching an activity, either with startActivity from a plain context or
 * with startActivityForResult from an activity. show registers the instance in a static slot list
 * and puts the slot index and the modal flag into the intent; the launched ModalActivity maps the
 * index back to this object through fromIntent. completeWithResult frees the slot, stores the
 * result and wakes threads blocked in waitForResult, which waits on a private lock up to a
 * timeout.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.dialog.ModalDialog;
import net.quaritor.mobicontrol.dialog.ModalDialogQueue;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class ModalActivityDialog extends ModalDialog {
    public static final String EXTRA_MODAL = "net.quaritor.mobicontrol.modalactivity.ModalActivityDialog.MODAL";

    private static final String EXTRA_INSTANCE = "net.quaritor.mobicontrol.modalactivity.ModalActivityDialog.INSTANCE";

    /**
     * The instance index (required for modal activities) is the slot index in this collection.
     */
    private static final List<ModalActivityDialog> activeDialogs = new ArrayList<>();

    /**
     * Used both when show resets state and when cancel completes the dialog.
     */
    public static final int DEFAULT_RESULT = ModalActivity.RESULT_CANCELED;

    private final Context context;
    private final Intent intent;
    private final boolean usesActivity;
    private final int requestCode;
    private int result;
    private boolean resultReceived;
    /**
     * Per-instance monitor guarding result and resultReceived, separate from the class monitor
     * that guards the slot list.
     */
    private final Object lock;
    protected static final String DISPLAY_LOGIN_PASSWORD_BOX_KEY = ".DISPLAY_LOGIN_PASSWORD_BOX";

    public ModalActivityDialog(@NotNull ModalDialogQueue dialogQueue, @NotNull Context context, @NotNull Intent intent) {
        super(dialogQueue);
        this.context = context;
        this.intent = intent;
        this.usesActivity = false;
        requestCode = 0;
        result = DEFAULT_RESULT;
        resultReceived = false;
        lock = new Object();
    }

    public ModalActivityDialog(@NotNull ModalDialogQueue dialogQueue, @NotNull Activity activity, @NotNull Intent intent, int requestCode) {
        super(dialogQueue);
        context = activity;
        this.intent = intent;
        this.usesActivity = true;
        this.requestCode = requestCode;
        result = DEFAULT_RESULT;
        resultReceived = false;
        lock = new Object();
    }

    /**
     * Returns this instance's existing slot if present, otherwise the first null slot, otherwise
     * appends. The scan continues past a free slot to find a later existing entry. Example: with
     * [A, null, B], registering C gives 1, registering B gives 2; with [A, B] registering C
     * appends at 2.
     */
    private static synchronized int registerInstance(final ModalActivityDialog instance) {
        int result = -1;
        int i = 0;
        while (i < activeDialogs.size()) {
            ModalActivityDialog existingInstance = activeDialogs.get(i);
            if (existingInstance == instance) {
                result = i;
                break;
            } else if (result < 0 && existingInstance == null) {
                result = i;
            }
            ++i;
        }
        if (result < 0) {
            result = activeDialogs.size();
            activeDialogs.add(instance);
        } else {
            activeDialogs.set(result, instance);
        }
        return result;
    }

    static synchronized ModalActivityDialog fromIntent(final Intent intent, final ModalActivity modalActivity) {
        // A missing extra reads as -1 and yields null.
        int index = intent.getIntExtra(EXTRA_INSTANCE, -1);
        return index >= 0 && index < activeDialogs.size() ? activeDialogs.get(index) : null;
    }

    /**
     * Slots are set to null rather than removed so indices already stored in other dialogs'
     * intents stay valid.
     */
    static synchronized void clearSlot(final int slotIndex) {
        if (slotIndex >= 0 && slotIndex < activeDialogs.size())
            activeDialogs.set(slotIndex, null);
    }

    static synchronized void removeInstance(final ModalActivityDialog instance) {
        // indexOf gives -1 when the instance is not registered, which clearSlot ignores; the
        // nested call re-enters the same class monitor.
        final int index = activeDialogs.indexOf(instance);
        clearSlot(index);
    }

    @Override
    protected void show() {
        synchronized (lock) {
            // Reset so that reshowing the same dialog never returns the previous result.
            result = DEFAULT_RESULT;
            resultReceived = false;
        }
        int instanceIndex = registerInstance(this);
        intent.putExtra(EXTRA_INSTANCE, instanceIndex);
        intent.putExtra(EXTRA_MODAL, true);
        // Only the activity constructor sets usesActivity, so the cast matches the stored context.
        if (usesActivity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void cancel() {
        completeWithResult(DEFAULT_RESULT);
    }

    protected void completeWithResult(int result) {
        super.cancel();
        // Freeing the slot makes a later fromIntent with the old index return null.
        removeInstance(this);
        synchronized (lock) {
            this.result = result;
            resultReceived = true;
            lock.notifyAll();
        }
    }

    /**
     * Loops to absorb spurious wakeups, recomputing the remaining time from a fixed end time: with
     * 5000 ms, a wakeup after 2000 ms without a result waits again for about 3000 ms. A result
     * stored before the call returns at once; expiry throws InterruptedException instead of
     * returning a value.
     */
    public int waitForResult(long timeoutInMillis) throws InterruptedException {
        // A zero timeout is rejected because lock.wait(0) would block with no time limit.
        Preconditions.checkArgument(timeoutInMillis > 0, "timeout must be greater than 0");
        long remainingTime = timeoutInMillis;
        long endTime = System.currentTimeMillis() + timeoutInMillis;
        synchronized (lock) {
            while (!resultReceived && remainingTime > 0) {
                lock.wait(remainingTime);
                if (!resultReceived) {
                    remainingTime = endTime - System.currentTimeMillis();
                }
            }
            if (!resultReceived) {
                throw new InterruptedException("Timeout waiting for dialog result");
            }
            return result;
        }
    }
}
