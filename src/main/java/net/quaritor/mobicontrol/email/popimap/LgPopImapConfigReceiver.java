/*
 * Forwards LG email config broadcasts onto the message bus as messages for the email error
 * processor, passing the intent extras through unchanged. A config-changed intent becomes a
 * "success" message, and a config-error intent becomes a message with a null action. Other actions
 * are ignored, and an intent with no action is only logged.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

class LgPopImapConfigReceiver extends BroadcastReceiver {

    private final LogDispatcher logger;
    private final MessageBus messageBus;

    LgPopImapConfigReceiver(MessageBus messageBus, LogDispatcher logger) {
        this.messageBus = messageBus;
        this.logger = logger;

    }

    @Override
    public void onReceive(Context context, Intent intent){
            // Checked first so the equals calls below never run on a null action.
            if (intent.getAction() == null) {
                logger.infof("[%s] POP3/IMAP - No Action specified.", getClass().getSimpleName());
            } else if (intent.getAction().equals("com.lge.mdm.intent.action.EMAIL_ACCOUNT_CONFIG_CHANGED")) {
                logger.infof("[%s] POP3/IMAP email config changed.", getClass().getSimpleName());

                // report success to processor service
                Message2 message = Message2.create("net.quaritor.mobicontrol.email.error.Processor", "success", intent.getExtras());
                messageBus.postMessage(message);
            } else if (intent.getAction().equals("com.lge.mdm.intent.action.EMAIL_EAS_CONFIG_ERROR")) {
                // save error to processor service
                Message2 message = Message2.create("net.quaritor.mobicontrol.email.error.Processor", null, intent.getExtras());
                messageBus.postMessage(message);
            }
        }

}
