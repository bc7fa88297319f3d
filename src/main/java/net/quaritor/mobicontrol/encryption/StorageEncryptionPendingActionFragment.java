/*
 * Confirmation dialog for encrypting or decrypting one storage, driven by the boolean arguments
 * isEncrypt and isInternalStorage. It reads the battery state once on creation and picks the
 * message from it. On OK, it calls the controller's pre-processing for the chosen storage, then
 * the common encryption step, then post-processing. Failures are logged and reported as a warning
 * message on the message bus.
 */
package net.quaritor.mobicontrol.encryption;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.pendingaction.fragment.MessageBoxDialogFragment;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.message.SecurityEventType;

/**
 * Pending action screen for the encryption and decryption of the external storage.
 */
public class StorageEncryptionPendingActionFragment extends MessageBoxDialogFragment {

	@Inject
	private EncryptionController storageEncryption;

	@Inject
	private MessageBus messageBus;

    @Inject
    private LogDispatcher logger;

    private boolean encrypt;
    private boolean batteryOk;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		// Fields are injected after super.onCreate and before the controller is used for the
		// battery check.
		BaseApplication.getInjector().injectMembers(this);
        encrypt = getArguments().getBoolean("isEncrypt");
        // The battery is checked only here, so the message does not change if the charge changes
        // while the dialog is open.
        batteryOk = storageEncryption.isBatteryStatusSufficient();
	}

	@Override
	protected String getMessage() {
        if(encrypt){
            // Encryption with enough battery shows the encrypt text, otherwise the battery
            // warning, and both are formatted with the storage name. The decryption text is used
            // as is.
            return batteryOk ? 	buildMessage(getString(StringResourceIds.content_encrypt)) : buildMessage(getString(StringResourceIds.verify_battery));
        }
        else{
            return getString(StringResourceIds.content_decrypt);
        }


	}

    private String buildMessage(final String baseMessage){
        if(getArguments().getBoolean("isInternalStorage")){
            return String.format(baseMessage, getString(StringResourceIds.system_storage));
        }

        // On a Motorola-made device, the external message is replaced by a vendor warning that is
        // not formatted, even when the battery is low.
        return Vendor.MOTOROLA.isManufacturerOf(DeviceInfo.getManufacturer()) ?
                getString(StringResourceIds.encryption_moto_warning) : String.format(baseMessage, getString(StringResourceIds.external_storage));
    }

	@Override
	protected String getTitle() {
		return encrypt ? getString(StringResourceIds.title_encrypt) : getString(StringResourceIds.title_decrypt);
	}

	@Override
	protected void onMessageBoxOkPressed() {
		final Bundle extras =  getArguments();

		Preconditions.checkNotNull(extras, "extras parameter can't be null.");

		final boolean isEncrypt = extras.getBoolean("isEncrypt");
        final boolean isInternalStorage = extras.getBoolean("isInternalStorage");

        logger.debugf("[%s] Got request for %s storage %s", this.getClass().getSimpleName(), isInternalStorage ? "internal" : "external",  isEncrypt ? "encryption" : "decryption");

		try {
            if(isInternalStorage){
                /*
                    Internal Storage request
                 */
                storageEncryption.preProcessInternalStorage(isEncrypt);
            }
            else{
                /*
                    External Storage request
                 */
                storageEncryption.preProcessExternalStorage(isEncrypt);
            }

            // Reached only if the pre-processing did not throw.
            storageEncryption.doEncryptionCommon(isEncrypt, isInternalStorage);
		} catch (final Exception e) {
            logger.errorWithCause("[StorageEncryptionPendingActionFragment][onMessageBoxOkPressed] Error processing encryption/decryption, err=%s", e);
			messageBus.sendMessage(DsMessage.createWithSeverity(getString(StringResourceIds.str_err_sdcard_generic, e), SecurityEventType.DEVICE_ERROR, MessageSeverity.WARN));
		}

        // Post-processing runs whether or not the steps above failed.
        if(isInternalStorage){
            storageEncryption.postProcessInternalStorage(isEncrypt);
        }
        else{
            storageEncryption.postProcessExternalStorage(isEncrypt);
        }
    }
}
