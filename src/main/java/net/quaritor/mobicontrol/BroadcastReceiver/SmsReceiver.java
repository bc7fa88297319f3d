/*
 * Handles incoming SMS broadcasts and picks out each PDU whose body starts with the %MC% header.
 * Each such message is logged, recorded in the event journal and shown as a notification that
 * opens the main activity. PDUs without the header are left for other receivers, and the broadcast
 * is aborted only when none are left. The injected fields and the context field are filled at the
 * start of onProcess, so processSmsMessage can only work after that.
 */
package net.quaritor.mobicontrol.BroadcastReceiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.notification.Notification2;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;

@ApiSpec(name = Manifest.permission.RECEIVE_SMS, targetClass = BroadcastReceiver.class)
public class SmsReceiver extends BroadcastReceiverWrapper {
    private static final String INTENT_PARAM = "pdus";
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_HEADER_PATTERN = "%MC%";

    @Inject
    private LogDispatcher logger;
    @Inject
    private NotificationMessageManager notificationMessageManager;
    @Inject
    private EventJournal journal;
    @Inject
    @Named("named-main-activity")
    private Class mainActivity;

    /**
     * Set in onProcess and read by processSmsMessage for resources and the notification intent. It
     * is null before the first onProcess.
     */
    private Context context;

    /**
     * Pairs the body, with its header stripped, with the parsed SmsMessage it came from.
     */
    private static class Message {
        private final String text;
        private final SmsMessage original;

        Message(final String text, final SmsMessage original) {
            this.text = text;
            this.original = original;
        }

        public String getText() {
            return text;
        }

        public SmsMessage getOriginal() {
            return original;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("{SmsMessage: ");
            sb.append(", text=").append(text);
            sb.append('}');
            return sb.toString();
        }
    }

    // returns other remaining messages those are not handled.
    private static List<Object> getMessages(List<Message> messages, Object[] pdusObject) {
        // get non MC messages (pass them through)
        List<Object> remaining = new ArrayList<>();
        // Each PDU is parsed and tested on its own. For example, a body "%MC%  lock now " becomes
        // the text "lock now" after the four header characters are cut and the whitespace is
        // trimmed.
        for (Object pdu : pdusObject) {
            // Find messages that start with '%MC%', otherwise preserve them to be given to other receivers.
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            String msg = smsMessage.getMessageBody();
            // A PDU with no text body is never treated as ours and is passed on.
            if (msg != null && isOurMessage(msg)) {
                // matched our message. if it starts with %MC%
                messages.add(new Message(msg.substring(SMS_HEADER_PATTERN.length()).trim(), smsMessage));
            } else {
                // message did not started with %MC% - pass to other receivers
                remaining.add(pdu);
            }
        }
        return remaining;
    }

    private static boolean isOurMessage(String message) {
        return message.startsWith(SMS_HEADER_PATTERN);
    }

    @SuppressWarnings({"SuspiciousMethodCalls"})
    @Override
    public void onProcess(Context context, Intent intent) {
        // Fills this instance's @Inject fields. The logger is used just below, so this call must
        // come first.
        BaseApplication.getInjector().injectMembers(this);
        this.context = context;

        // Intents with any other action are ignored without logging.
        if (intent.getAction().equals(SMS_RECEIVED)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                logger.errorf("[SmsReceiver][onProcess] - bundle is null!");
            } else {
                Object[] pdusObjects = (Object[]) bundle.get(INTENT_PARAM);
                if (pdusObjects == null) {
                    logger.errorf("[SmsReceiver][onProcess] - pdus is null!");
                } else {
                    List<Message> messages = new ArrayList<>();
                    List<Object> remaining = getMessages(messages, pdusObjects);
                    for (Message message : messages) {
                        processSmsMessage(message);
                    }

                    // Logged when every PDU was ours, for example two %MC% PDUs and no others.
                    if (!messages.isEmpty() && remaining.isEmpty()) {
                        logger.errorf("[SmsReceiver][onProcess] - Our messages [%s] other messages [%d]. Broadcast cancelled - other messages will not be processed!",
                                messages.size(), remaining.size());
                    }

                    // An empty pdus array also reaches this point, because both lists are empty.
                    // The broadcast is then aborted with nothing processed.
                    if (remaining.isEmpty()) {
                        // nothing left for other receivers, so cancel the broadcast
                        abortBroadcast();
                    }
                }
            }
        }
    }

    private void processSmsMessage(final Message message) {
        logger.infof("receive new sms [%s]", message);
        // The journal gets only the localized title; the message text goes into the notification.
        String titleText = context.getResources().getString(StringResourceIds.str_eventlog_sms_received);
        journal.logInfo(titleText);
        // Tapping the notification opens mainActivity. It auto-cancels on tap and plays sound and
        // vibration.
        Notification2 notification = Notification2.builder()
                .withMessage(message.getText())
                .withIntent(new Intent(context, mainActivity))
                .withAutoCancel().withSound().withVibration().build();

        notificationMessageManager.show(notification);
        logger.info("receive new sms ---");
    }

}
