/*
 * Forwards each message-bus delivery to the fragment's receiveInternal, so one receiver object can
 * be registered for every destination.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

class MessageListener implements MessageReceiver {

    final DeviceConfigurationFragment fragment;

    MessageListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        fragment.receiveInternal(message);
    }
}
