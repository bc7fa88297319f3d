/*
 * Opens a modal authentication dialog when a bus message with the auth-dialog filter arrives. The
 * message's action is looked up in a map of dialogs injected by key; DialogModule fills that map
 * with the LDAP and password entries. An action with no entry is ignored.
 */
package net.quaritor.mobicontrol.dialog;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@Singleton
@Subscribe(@ActionFilter(
        value = "net.quaritor.mobicontrol.auth.dialog"))
public class AuthDialogReceiver implements MessageReceiver {

    /**
     * These two constants are the map keys that DialogModule binds to concrete dialogs, so
     * renaming one breaks the lookup in receive.
     */
    public static final String LDAP_AUTH_TYPE = "LDAP_AUTH";
    public static final String PASSWORD_AUTH_TYPE = "PASSWORD_AUTH";

    private final Map<String, ModalDialog> handlers;

    @Inject
    public AuthDialogReceiver(final Map<String, ModalDialog> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void receive(final Message2 message) {
        final String action = message.getAction();
        if (handlers.containsKey(action)) {
            handlers.get(action).open();
        }
    }
}
