/*
 * Binds the connection settings backup storage and its listener as single shared instances. It
 * also adds ConnectionSettingsBackupCommand to the script command bindings under
 * SETTINGS_BACKUP_KEY, so that key resolves to the command.
 */
package net.quaritor.mobicontrol.connectionsettings;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Backup of the connection settings: taken when the server accepts the device, wiped with the
 * agent, and managed by hand with connection_settings_backup.
 */
@ModuleName("connection-settings")
public class ConnectionSettingsModule extends BindingModule {
    @Override
    protected void configure() {
        bind(ConnectionSettingsBackupStorage.class).in(Singleton.class);
        bind(ConnectionSettingsListener.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ConnectionSettingsBackupCommand.SETTINGS_BACKUP_KEY).to(ConnectionSettingsBackupCommand.class);
    }
}
