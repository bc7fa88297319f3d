/*
 * Background task that packs the values collected by a PopImapPendingAction into a Bundle and
 * sends them as an "apply_configuration" message to the owner's recipient over the owner's message
 * bus. Bus failures are logged at debug level and not rethrown, so the worker never sees an error
 * from sending.
 */
package net.quaritor.mobicontrol.email.popimap.pending;

import android.os.Bundle;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;

class CreateAccountTask extends WorkerTask {
    /**
     * Supplies the settings id, the field values, the sameCredentials flag, the recipient, the bus
     * and the logger. All of these are read when execute runs, not when the task is built.
     */
    final PopImapPendingAction owner;

    CreateAccountTask(final PopImapPendingAction owner) {
        this.owner = owner;
    }

    @Override
    public void execute(@NotNull final Bundle tag) throws WorkerException {
        owner.logger.debug("Creating new Android IMAPPOP3 Email account");

        try {
            Bundle dataBundle = new Bundle();
            // These keys are the ones PopImapListener.handleApplyConfiguration reads for the
            // "apply_configuration" action.
            dataBundle.putString("emailSettingsId", owner.settingsId);
            dataBundle.putString("emailAddress", owner.emailAddress.getValue());
            dataBundle.putString("emailUserName", owner.userName.getValue());
            dataBundle.putString("emailPassword", owner.password.getValue());
            // When sameCredentials is set, the incoming user name and password are sent as the
            // outgoing ones too, and whatever the outgoing fields hold is ignored.
            if (owner.sameCredentials) {
                dataBundle.putString("emailOutUserName", owner.userName.getValue());
                dataBundle.putString("emailOutPassword", owner.password.getValue());
            } else {
                dataBundle.putString("emailOutUserName", owner.outUserName.getValue());
                dataBundle.putString("emailOutPassword", owner.outPassword.getValue());
            }

            Message2 msg = new Message2(owner.recipient, "apply_configuration", dataBundle);
            owner.messageBus.sendMessage(msg);
        } catch (MessageBusException mbe) {
            owner.logger.debug(mbe.toString());
        }
    }
}
