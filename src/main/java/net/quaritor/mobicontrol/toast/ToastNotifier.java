/*
 * Public entry point for toasts. Each show method wraps a resource id or text in a ToastMessage
 * with a fixed short or long length and passes it to the ToastPresenter, either as one toast or as
 * a timed toast kept up for displayTime milliseconds. The create methods build the same request
 * but return it as a Message2, so it can travel over the message bus and be shown when the
 * presenter receives it. enable and disable only flip the presenter's flag, which is checked
 * before each toast is posted.
 */
package net.quaritor.mobicontrol.toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

@Singleton
public class ToastNotifier {

    private final ToastPresenter presenter;

    @Inject
    public ToastNotifier(@NotNull ToastPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * displayTime is in milliseconds and goes unchanged to the countdown timer; it is separate
     * from the LENGTH_LONG length of each single show.
     */
    public void showLong(int resourceId, int displayTime) {
        showTimed(resourceId, ToastMessage.LENGTH_LONG, displayTime);
    }

    public void showLong(String text, int displayTime) {
        showTimed(text, ToastMessage.LENGTH_LONG, displayTime);
    }

    public void showShort(int resourceId, int displayTime) {
        showTimed(resourceId, ToastMessage.LENGTH_SHORT, displayTime);
    }

    public void showShort(String text, int displayTime) {
        showTimed(text, ToastMessage.LENGTH_SHORT, displayTime);
    }

    public void showLong(int resourceId) {
        display(resourceId, ToastMessage.LENGTH_LONG);
    }

    public void showLong(String text) {
        display(text, ToastMessage.LENGTH_LONG);
    }

    public void showShort(int resourceId) {
        display(resourceId, ToastMessage.LENGTH_SHORT);
    }

    public void showShort(String text) {
        display(text, ToastMessage.LENGTH_SHORT);
    }

    public Message2 createLongMessage(int resourceId) {
        return createMessage(resourceId, ToastMessage.LENGTH_LONG);
    }

    public Message2 createLongMessage(String text) {
        return createMessage(text, ToastMessage.LENGTH_LONG);
    }

    public Message2 createShortMessage(int resourceId) {
        return createMessage(resourceId, ToastMessage.LENGTH_SHORT);
    }

    public Message2 createShortMessage(String text) {
        return createMessage(text, ToastMessage.LENGTH_SHORT);
    }

    /**
     * Nothing is shown here; the caller decides where the returned message is sent.
     */
    private Message2 createMessage(int resourceId, int duration) {
        return ToastMessage.ofResource(resourceId, duration).toAgentMessage();
    }

    private Message2 createMessage(String text, int duration) {
        return ToastMessage.ofText(text, duration).toAgentMessage();
    }

    private void showTimed(int resourceId, int duration, int displayTime) {
        presenter.showTimed(ToastMessage.ofResource(resourceId, duration), displayTime);
    }

    private void showTimed(String text, int duration, int displayTime) {
        presenter.showTimed(ToastMessage.ofText(text, duration), displayTime);
    }

    private void display(int resourceId, int duration) {
        presenter.onToastMessage(ToastMessage.ofResource(resourceId, duration));
    }

    private void display(String text, int duration) {
        presenter.onToastMessage(ToastMessage.ofText(text, duration));
    }

    public void disable() {
        presenter.disable();
    }

    public void enable() {
        presenter.enable();
    }
}
