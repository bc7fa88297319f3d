package net.quaritor.mobicontrol.macro;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * <p>
 *     Some Macro needs to update itself by interacting with the message framework.  {@link ReceiverMacro} is a base class
 *     for that type, and also declares the messages it requires.
 * </p>
 *
 */
@Subscribe(actions = {
        @ActionFilter(value = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @ActionFilter(value = "net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED"),
        @ActionFilter(value = "net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_RSSI_CHANGED"),
        @ActionFilter(value = "net.quaritor.mobicontrol.BroadcastReceiver.WIFI_STATE_CHANGED_ACTION"),
})
public abstract class ReceiverMacro extends MacroItem implements MessageReceiver {
    // Subclasses cache their value and refresh it in receive whenever one of the actions above
    // arrives, so value() is only as current as the last connection, startup or network message.
    protected ReceiverMacro(final String name) {
        super(name);
    }
}
