/*
 * Registers the encryption feature with the injector. This covers the __setencryption script
 * command, the HardwareEncryptionCaps snapshot item, singleton listener, notification, controller
 * and manager bindings, and the pending-action worker for ENCRYPTION. It also binds a Boolean flag
 * telling whether the platform encryption API exists. Subclasses pick the concrete controller and
 * manager classes for the device.
 */
package net.quaritor.mobicontrol.encryption;

import android.os.Build;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.snapshot.EncryptionCapsSnapshotItem;

/**
 * Encryption module.
 */
public abstract class EncryptionModule extends BindingModule {
    @Override
    protected void configure() {
        getScriptCommandBinder().addBinding("__setencryption").to(EncryptStorageCommand.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding("HardwareEncryptionCaps").to(EncryptionCapsSnapshotItem.class);

        bind(MediaMountListener.class).in(Singleton.class);

        bind(EncryptionPolicyNotificationManager.class).in(Singleton.class);
        // Singleton scope means every consumer shares the one instance of the class chosen by
        // getEncryptionController().
        bind(EncryptionController.class).to(getEncryptionController()).in(Singleton.class);
        bind(EncryptionManager.class).to(getEncryptionManager()).in(Singleton.class);
        // The device policy encryption API came with Android 3.0.
        bind(Boolean.class).annotatedWith(StorageEncryptionBinding.class).toInstance(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
        // Pending actions of type ENCRYPTION, such as those created by
        // EncryptionPolicyNotificationManager, are routed to this worker.
        getPendingActionWorkerBinder().addBinding(PendingActionType.ENCRYPTION).to(StorageEncryptionPendingActionFragment.class);
    }

    /**
     * @return the controller that fits the device
     */
    protected abstract Class<? extends EncryptionController> getEncryptionController();

    /**
     * @return the encryption API of the device
     */
    protected abstract Class<? extends EncryptionManager> getEncryptionManager();
}
