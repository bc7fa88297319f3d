package net.quaritor.mobicontrol.encryption;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.snapshot.EncryptionCapsSnapshotItem;

/**
 * Encryption module.
 */
public abstract class EncryptionModule extends BindingModule {
    @Override
    protected void configure() {
        // Callers look up the command and the snapshot item by these keys, so renaming a key
        // changes what they find.
        getScriptCommandBinder().addBinding("__setencryption").to(EncryptStorageCommand.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding("HardwareEncryptionCaps").to(EncryptionCapsSnapshotItem.class);

        bind(MediaMountListener.class).in(Singleton.class);

        // A singleton, so all users share one notification manager and its synchronized update.
        bind(EncryptionPolicyNotificationManager.class).in(Singleton.class);
    }
}
