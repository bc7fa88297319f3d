/*
 * Reports a blocked call in up to three ways: a long toast to the user, a security event message
 * to the server and an info entry in the event journal. notify checks the policy's notify-user and
 * notify-server flags for the first two. The journal entry is written on every call to notify. All
 * texts come from string resources, with a null number replaced by the fixed unknown/private
 * label.
 */
package net.quaritor.mobicontrol.phone;

import android.content.Context;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.message.NotifyMessage;
import net.quaritor.message.SecurityEventType;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class CallPolicyNotifier {

    static final @ApiMarker String UNKNOWN = "unknown/private number";
    private final LogDispatcher logger;
    private final Context context;
    private final MessageChannel connection;
    private final HardwareInfo hardwareInfo;
    private final EventJournal eventJournal;
    private final ToastNotifier toastManager;

    @Inject
    public CallPolicyNotifier(
            MessageChannel connection,
            Context context,
            LogDispatcher logger,
            HardwareInfo hardwareInfo,
            EventJournal eventJournal,
            ToastNotifier toastManager) {

        this.connection = connection;
        this.logger = logger;
        this.context = context;
        this.hardwareInfo = hardwareInfo;
        this.eventJournal = eventJournal;
        this.toastManager = toastManager;
    }

    public void notify(boolean isIncoming, String blockedNumber, CallPolicy currentPolicy) {
        if (currentPolicy.isNotifyUser()) {
            notifyUser(isIncoming, blockedNumber);
        }

        if (currentPolicy.isNotifyServer()) {
            notifyServer(isIncoming, blockedNumber);
        }

        // The text is built again here rather than taken from notifyUser, so the journal gets it
        // even when the user is not notified.
        eventJournal.logInfo(getStringCallBlocked(isIncoming, blockedNumber));
    }

    private void notifyUser(boolean isIncoming, String blockedNumber) {
        String stringCallBlocked = getStringCallBlocked(isIncoming, blockedNumber);

        toastManager.showLong(stringCallBlocked);
    }

    @ApiMarker
    String getStringCallBlocked(boolean isIncomingCall, String blockedNumber) {
        if (blockedNumber == null) {
            blockedNumber = UNKNOWN;
        }

        // Both texts take the number as a format argument, and the direction picks one. Example:
        // an incoming call with a null number yields the incoming-call resource formatted with
        // "unknown/private number".
        String outgoing = context.getString(StringResourceIds.str_outgoing_call_blocked, blockedNumber);
        return isIncomingCall ? context.getString(StringResourceIds.str_incoming_call_blocked, blockedNumber) : outgoing;
    }

    private void notifyServer(boolean isIncoming, String blockedNumber) {
        String serverString = getStringServerCallBlocked(blockedNumber);
        // Incoming maps to INCOMING_BLOCKED and outgoing to OUTGOING_BLOCKED. The message also
        // carries the device id from the hardware info.
        SecurityEventType securityEventType = isIncoming ? SecurityEventType.INCOMING_BLOCKED : SecurityEventType.OUTGOING_BLOCKED;

        NotifyMessage message = new NotifyMessage(logger, serverString, hardwareInfo.getDeviceId(), securityEventType);
        try {
            // A send failure is logged and swallowed, so notify still goes on to write the journal
            // entry.
            connection.sendMessage(message);
        } catch (IOException e) {
            logger.errorWithCause("Failed to notify server. Reason: " + e.getMessage(), e);
        }
    }

    @ApiMarker
    String getStringServerCallBlocked(String blockedNumber) {
        // The null number is replaced the same way as in getStringCallBlocked, so the server and
        // the user see the same label.
        if (blockedNumber == null) {
            blockedNumber = UNKNOWN;
        }

        return context.getString(StringResourceIds.str_phone_number, blockedNumber);
    }
}
