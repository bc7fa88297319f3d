/*
 * Carries a message box's settings to the message box activity as a Parcelable intent extra.
 * Callers chain the with methods on a new instance and then call createIntent; the receiving side
 * rebuilds the object through CREATOR. writeToParcel and createFromParcel must keep the same
 * order: message, title, timeout, timeout result code, icon ordinal, message type. Title and
 * timeout result code have no with method here, so they stay null and 0.
 */
package net.quaritor.mobicontrol.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.ui.MessageBoxDialogActivity;

import org.jetbrains.annotations.NotNull;

/**
 * What a message box shows: text, icon, buttons (the message type) and how long it stays; with
 * no title the box shows the application's name.
 * It travels to {@link MessageBoxDialogActivity} as the intent extra "params".
 */
public class MessageBoxParams implements Parcelable {
    /**
     * Key under which createIntent stores the instance; the reading side must use the same key.
     */
    public static final String EXTRA_PARAMS = "params";

    public static final Parcelable.Creator<MessageBoxParams> CREATOR = new Parcelable.Creator<MessageBoxParams>() {
        @Override
        public MessageBoxParams createFromParcel(final Parcel in) {
            final MessageBoxParams params = new MessageBoxParams();
            params.message = in.readString();
            params.title = in.readString();
            params.displayTimeout = in.readInt();
            params.timeoutResultCode = in.readInt();
            // The icon travels as its enum ordinal, so reordering or inserting DialogIcon
            // constants changes what a written parcel decodes to; an ordinal out of range throws
            // ArrayIndexOutOfBoundsException.
            params.icon = DialogIcon.values()[in.readInt()];
            params.messageType = in.readInt();
            return params;
        }

        @Override
        public MessageBoxParams[] newArray(final int size) {
            return new MessageBoxParams[size];
        }
    };

    /**
     * Starts empty rather than null, so getMessage returns text even when withMessage is never
     * called.
     */
    private String message = "";
    private String title;
    private int displayTimeout;
    private int timeoutResultCode;
    /**
     * INFORMATION is used when withIcon is not called; writeToParcel needs a non-null icon to take
     * its ordinal.
     */
    private DialogIcon icon = DialogIcon.INFORMATION;
    private int messageType;

    public MessageBoxParams withMessage(@NotNull final String message) {
        this.message = message;
        return this;
    }

    /**
     * @param seconds how long the box stays before it closes by itself; 0 keeps it until a button
     *                is pressed
     */
    public MessageBoxParams withTimeout(final int seconds) {
        this.displayTimeout = seconds;
        return this;
    }

    public MessageBoxParams withIcon(@NotNull final DialogIcon icon) {
        this.icon = icon;
        return this;
    }

    /**
     * @param messageType the agent-side message box type id (MessageBoxType), which picks the
     *                    buttons
     */
    public MessageBoxParams withMessageType(final int messageType) {
        this.messageType = messageType;
        return this;
    }

    /**
     * @return an intent that opens the message box from any context
     */
    public Intent createIntent(@NotNull final Context context) {
        final Intent intent = new Intent(context, MessageBoxDialogActivity.class);
        // NEW_TASK lets the intent be started from a service or application context, not only from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The instance itself is put as the Parcelable extra under EXTRA_PARAMS.
        intent.putExtra(EXTRA_PARAMS, this);
        return intent;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getDisplayTimeout() {
        return displayTimeout;
    }

    public int getTimeoutResultCode() {
        return timeoutResultCode;
    }

    public DialogIcon getIcon() {
        return icon;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Same as {@link #getMessageType()}.
     */
    public int getType() {
        return messageType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(message);
        out.writeString(title);
        out.writeInt(displayTimeout);
        out.writeInt(timeoutResultCode);
        // Read back on the other side by indexing DialogIcon.values() with this number.
        out.writeInt(icon.ordinal());
        out.writeInt(messageType);
    }

    @Override
    public String toString() {
        // An unset title prints as 'null'.
        return "MessageBoxParams{message='" + message + "', title='" + title + "', timeout=" + displayTimeout
                + ", icon=" + icon + ", type=" + messageType + '}';
    }
}
