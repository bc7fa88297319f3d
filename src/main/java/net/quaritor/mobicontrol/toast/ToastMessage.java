/*
 * Value object for one toast request: a string resource id or literal text, plus a Toast length.
 * It converts to and from a Message2 whose Bundle extras carry all three fields, so a request can
 * cross the message bus and be rebuilt by ToastPresenter. ToastPresenter then calls resolveText to
 * get the string to display.
 */
package net.quaritor.mobicontrol.toast;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.policyhelpers.Message2;

public class ToastMessage {

    private static final String KEY_RESOURCE_ID = "resource_id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LENGTH = "length";

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final String text;
    /**
     * -1 marks "no resource"; resolveText treats only values above zero as resource ids.
     */
    private final int resourceId;
    private final int duration;

    ToastMessage(String text, int resourceId, int duration) {
        this.text = text;
        this.resourceId = resourceId;
        this.duration = duration;
    }

    public static ToastMessage ofResource(int resourceId, int duration) {
        return new ToastMessage(null, resourceId, duration);
    }

    public static ToastMessage ofText(String text, int duration) {
        return new ToastMessage(text, -1, duration);
    }

    public static ToastMessage fromBundle(Message2 message) {
        int duration = message.getExtras().getInt(KEY_LENGTH, LENGTH_SHORT);
        // When an extra is missing, the length defaults to LENGTH_SHORT, the resource id to -1 and
        // the text to null.
        int resourceId = message.getExtras().getInt(KEY_RESOURCE_ID, -1);
        String text = message.getExtras().getString(KEY_MESSAGE);

        return new ToastMessage(text, resourceId, duration);
    }

    public Optional<String> resolveText(Context context) {
        // A positive resource id takes priority over text. Otherwise the text is used, and a null
        // text yields an absent Optional, which the presenter treats as nothing to show. For
        // example, ofResource(0, LENGTH_SHORT) has null text and resolves to absent.
        return Optional.fromNullable(resourceId > 0 ? context.getString(resourceId) : text);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ToastMessage that = (ToastMessage) o;

        return duration == that.duration && resourceId == that.resourceId && !(text != null ? !text.equals(that.text) : that.text != null);

    }

    @Override
    public int hashCode() {
        int result = (Optional.fromNullable(text).isPresent() ? text.hashCode() : 0);
        result = 31 * result + resourceId;
        result = 31 * result + duration;
        return result;
    }

    public Message2 toAgentMessage() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, text);
        bundle.putInt(KEY_LENGTH, duration);
        bundle.putInt(KEY_RESOURCE_ID, resourceId);

        return new Message2(ToastConstants.ACTION_TOAST, null, bundle);
    }
}
