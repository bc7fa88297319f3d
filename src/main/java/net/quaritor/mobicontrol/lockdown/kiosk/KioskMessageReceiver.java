/*
 * Adapts the message bus receiver interface to the kiosk activity by passing every message on to
 * receiveInternal unchanged, so any MessageException propagates back.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

class KioskMessageReceiver implements MessageReceiver {
    final KioskActivity activity;

    KioskMessageReceiver(KioskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        activity.receiveInternal(message);
    }
}
