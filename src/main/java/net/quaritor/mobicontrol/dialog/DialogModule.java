/*
 * Guice module that registers AuthDialogReceiver as a singleton and builds the string-keyed
 * ModalDialog map that the receiver injects. Because bindDialogTypes is protected, a subclass can
 * override it to change the map entries.
 */
package net.quaritor.mobicontrol.dialog;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("ui-dialog")
public class DialogModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AuthDialogReceiver.class).in(Singleton.class);
        bindDialogTypes();
    }

    protected void bindDialogTypes() {
        // A MapBinder turns these bindings into the Map<String, ModalDialog> that
        // AuthDialogReceiver receives. Adding the same key twice makes injection fail.
        MapBinder<String, ModalDialog> dialogBinder = MapBinder.newMapBinder(binder(), String.class, ModalDialog.class);
        dialogBinder.addBinding(AuthDialogReceiver.LDAP_AUTH_TYPE).to(LdapAuthDialog.class);
        dialogBinder.addBinding(AuthDialogReceiver.PASSWORD_AUTH_TYPE).to(PasswordAuthDialog.class);
    }
}
