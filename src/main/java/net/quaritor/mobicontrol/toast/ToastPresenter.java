/*
 * Singleton that turns ToastMessages into toasts on the thread of its injected Handler. It
 * resolves a message's text first. If the text is present and the presenter is enabled, it posts a
 * ShowToastTask or ShowTimedToastTask, and those tasks read the context field back from this
 * presenter. Bus messages carrying the toast action take the same single-toast path.
 */
package net.quaritor.mobicontrol.toast;

import android.content.Context;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import javax.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class ToastPresenter {

    private static final int TIMED_TOAST_INTERVAL_MS = 1000;

    final Context context;

    private final Handler handler;

    /**
     * Volatile because enable and disable may run on a different thread from the callers that
     * post. Tasks already posted do not read the flag, so they still show after disable.
     */
    private volatile boolean enabled = true;

    @Inject
    public ToastPresenter(@NotNull Context context, @NotNull Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void onToastMessage(@NotNull ToastMessage message) {
        Optional<String> text = message.resolveText(context);

        if (text.isPresent() && isEnabled()) {
            handler.post(createToastTask(text.get(), message.getDuration()));
        }
    }

    public void showTimed(@NotNull ToastMessage message, int displayTime) {
        Optional<String> text = message.resolveText(context);

        if (text.isPresent() && isEnabled()) {
            handler.post(createTimedToastTask(text.get(), message.getDuration(), displayTime));
        }
    }

    @Subscribe(value = @ActionFilter(value = ToastConstants.ACTION_TOAST))
    public void onMessage(@NotNull Message2 message) {
        // Messages from the bus always produce a single toast, never a timed one.
        onToastMessage(ToastMessage.fromBundle(message));
    }

    /* package */ boolean isEnabled() {
        return enabled;
    }

    /* package */ void enable() {
        enabled = true;
    }

    /* package */ void disable() {
        enabled = false;
    }

    private Runnable createToastTask(String text, int duration) {
        return new ShowToastTask(this, text, duration);
    }

    private Runnable createTimedToastTask(String text, int duration, int displayTime) {
        return new ShowTimedToastTask(this, text, duration, displayTime);
    }

}
