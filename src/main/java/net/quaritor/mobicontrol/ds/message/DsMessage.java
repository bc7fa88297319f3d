/*
 * Carries an event-log message made of a text payload, a security event type and a severity. The
 * static factories build it and wrap it straight into a bus message on the event-log action, for
 * DsMessageListener to forward or store. It survives parceling: the payload is written first, then
 * the type and the severity as ints, and the Parcel constructor reads them back in the same order.
 * toNotifyMessage turns it into an EVENT_LOG notification for a given device id.
 */
package net.quaritor.mobicontrol.ds.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.message.LogMessageType;
import net.quaritor.message.NotifyMessage;
import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

public class DsMessage implements ServerMessage {

    private final String payload;
    private final SecurityEventType messageType;
    private final MessageSeverity severity;

    public static final Parcelable.Creator<DsMessage> CREATOR = new Parcelable.Creator<DsMessage>() {
        public DsMessage createFromParcel(Parcel in) {
            return new DsMessage(in);
        }

        public DsMessage[] newArray(int size) {
            return new DsMessage[size];
        }
    };

    /**
     * The read order here must mirror writeToParcel exactly, because changing either side misreads
     * every stored or passed message.
     */
    public DsMessage(final Parcel in) {
        payload = in.readString();
        messageType = SecurityEventType.fromInt(in.readInt());
        severity = MessageSeverity.fromInt(in.readInt());
    }

    private DsMessage(final String payload, final SecurityEventType messageType, final MessageSeverity severity) {
        this.payload = payload;
        this.messageType = messageType;
        this.severity = severity;
    }

    /**
     * Messages built here get INFO severity. Use createWithSeverity for any other level.
     */
    public static Message2 create(final String payload, final SecurityEventType messageType) {
        return createWithSeverity(payload, messageType, MessageSeverity.INFO);
    }

    public static Message2 createWithSeverity(final String payload, final SecurityEventType messageType, final MessageSeverity severity) {
        return new DsMessage(payload, messageType, severity).toBusMessage();
    }

    @Override
    public Message2 toBusMessage() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(MESSAGE_KEY, this);
        return new Message2("net.quaritor.mobicontrol.dsNotification.event_log", "", bundle);
    }

    @Override
    public NotifyMessage toNotifyMessage(final LogDispatcher logger, @NotNull final String deviceId) {
        // The severity goes out as its int form, the same value that writeToParcel stores.
        return new NotifyMessage(logger, payload, deviceId, messageType, LogMessageType.EVENT_LOG, severity.toInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(payload);
        dest.writeInt(messageType.toInt());
        dest.writeInt(severity.toInt());
    }

    @ApiMarker
    public MessageSeverity getSeverity() {
        return severity;
    }
}
