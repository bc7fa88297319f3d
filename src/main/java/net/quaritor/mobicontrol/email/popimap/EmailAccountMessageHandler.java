/*
 * Base for receivers of account create, update and delete messages sent to one destination.
 * newAccountMessage puts the section, email and container into a bundle under fixed keys, with the
 * operation as the message action. receive reads the same keys back into an EmailAccountKey and
 * calls the matching abstract callback. Subclasses supply only those three callbacks, and messages
 * for other destinations or with other actions are ignored.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.os.Bundle;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@Subscribe(value = {
        @ActionFilter(value = EmailAccountMessageHandler.ACCOUNT_ACTION)

})
public abstract class EmailAccountMessageHandler implements MessageReceiver {

    // Used both in the class-level subscription and as the destination of built messages, so
    // senders and this receiver agree on it.
    public static final String ACCOUNT_ACTION = "net.quaritor.mobicontrol.EMAIL_ACCOUNT";
    public static final String OP_CREATE = "create";
    public static final String OP_UPDATE = "update";
    public static final String OP_DELETE = "delete";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CONTAINER = "container";
    public static final String KEY_SECTION = "section";

    // op should be one of the OP_ constants, since receive acts on no other action.
    public static Message2 newAccountMessage(String op, String section, String email, String container) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EMAIL, email);
        bundle.putString(KEY_CONTAINER, container);
        bundle.putString(KEY_SECTION, section);
        return new Message2(ACCOUNT_ACTION, op, bundle);
    }

    @Override
    public void receive(Message2 message) {
        // Checked again here, so only messages addressed to ACCOUNT_ACTION are unpacked.
        if (message.isDestination(ACCOUNT_ACTION)) {
            String emailAddress = message.getExtras().getString(KEY_EMAIL);
            String container = message.getExtras().getString(KEY_CONTAINER);
            String section = message.getExtras().getString(KEY_SECTION);
            EmailAccountKey emailAccountKey =
                    new EmailAccountKey(section, emailAddress, container);
            // The operation travels as the message action, not in the extras.
            if (message.isAction(OP_CREATE)) {
                onCreate(emailAccountKey);
            } else if (message.isAction(OP_UPDATE)) {
                onUpdate(emailAccountKey);
            } else if (message.isAction(OP_DELETE)) {
                onDelete(emailAccountKey);
            }
        }
    }

    protected abstract void onCreate(EmailAccountKey emailAccountKey);

    protected abstract void onUpdate(EmailAccountKey emailAccountKey);

    protected abstract void onDelete(EmailAccountKey emailAccountKey);
}
