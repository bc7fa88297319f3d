/*
 * Carries an alert report about certificates from the device to the server. The constructor
 * flattens the system id, the alert sequence, the time and the certificate entries into a
 * ParameterMap and keeps only its string form as the payload. create wraps the message in a bus
 * message under the alert action, which DsMessageListener subscribes to. toNotifyMessage rebuilds
 * the map from that string.
 */
package net.quaritor.mobicontrol.ds.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.message.LogMessageType;
import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

public final class DsAlertMessage implements ServerMessage {

    private final String payload;

    public static final Parcelable.Creator<DsAlertMessage> CREATOR = new Parcelable.Creator<DsAlertMessage>() {
        public DsAlertMessage createFromParcel(Parcel in) {
            return new DsAlertMessage(in);
        }

        public DsAlertMessage[] newArray(int size) {
            return new DsAlertMessage[size];
        }
    };

    /**
     * Reads back the single string that writeToParcel writes; the two must stay in step.
     */
    DsAlertMessage(final Parcel in) {
        payload = in.readString();
    }

    private DsAlertMessage(final String sysRid, final String alertRid, final String timeAndZone, final Iterable<CertInfo> certInfos) {
        final ParameterMap report = new ParameterMap();
        report.putString("RID", sysRid);
        report.putString("SEQ", alertRid);
        report.putString("T", timeAndZone);
        // Each certificate adds an indexed identifier and value pair. For example, two
        // certificates give I0, V0, I1 and V1 next to RID, SEQ and T. An empty iterable leaves
        // only the three fixed keys.
        int i = 0;
        for (final CertInfo certificateInfo : certInfos) {
            report.putString("I" + i, certificateInfo.getIdentifier());
            report.putString("V" + i, certificateInfo.getValue());
            i++;
        }
        payload = report.toString();
    }

    public static Message2 create(final String sysRid, final String alertRid, final String timeAndZone, final Iterable<CertInfo> certInfos) {
        return new DsAlertMessage(sysRid, alertRid, timeAndZone, certInfos).toBusMessage();
    }

    @NotNull
    @Override
    public NotifyMessage toNotifyMessage(final LogDispatcher logger, @NotNull final String deviceId) {
        // The payload string is parsed back into a ParameterMap and sent with the ALERT log type.
        return new NotifyMessage(logger, deviceId, new ParameterMap(payload), LogMessageType.ALERT);
    }

    @NotNull
    @Override
    public Message2 toBusMessage() {
        final Bundle bundle = new Bundle();
        // The message puts itself in the bundle under the shared MESSAGE_KEY, which is where
        // DsMessageListener reads it from.
        bundle.putParcelable(ServerMessage.MESSAGE_KEY, this);
        return new Message2("net.quaritor.mobicontrol.dsNotification.alert", "", bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(payload);
    }
}
