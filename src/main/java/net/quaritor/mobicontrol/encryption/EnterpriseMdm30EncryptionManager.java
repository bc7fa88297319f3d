/*
 * Implements EncryptionManager on the Android DevicePolicyManager storage encryption API, which
 * covers internal storage only. External queries always return false and external set requests
 * always throw. Internal support needs both the injected StorageEncryptionBinding flag and a
 * status other than UNSUPPORTED; encrypted means the status is ACTIVE. The internal setter checks
 * the current status, refuses requests that would not change it, then calls the policy manager
 * with the admin component.
 */
package net.quaritor.mobicontrol.encryption;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Encryption manager based on the DevicePolicyManager storage encryption API.
 */
public class EnterpriseMdm30EncryptionManager implements EncryptionManager {
    /**
     * Local aliases of the DevicePolicyManager status codes, compared against
     * getStorageEncryptionStatus().
     */
    private static final int ENCRYPTION_STATUS_UNSUPPORTED = DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
    private static final int ENCRYPTION_STATUS_ACTIVE = DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
    private static final int ENCRYPTION_STATUS_ACTIVATING = DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING;

    private final LogDispatcher logger;

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    /**
     * Comes from StorageEncryptionBinding, which EncryptionModule sets true on API level 11 and
     * above. When it is false, internal storage is never reported as supported or encrypted.
     */
    private final boolean encryptionSupported;

    @Inject
    public EnterpriseMdm30EncryptionManager(final DevicePolicyManager devicePolicyManager,
                                            @Admin final ComponentName adminComponent,
                                            @StorageEncryptionBinding final Boolean encryptionSupported,
                                            final LogDispatcher logger) {
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.logger = logger;
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.encryptionSupported = encryptionSupported;

        logger.debug("EnterpriseMdm30EncryptionManager started..");
    }

    @Override
    public boolean isInternalStorageEncrypted() {
        // Support is checked first and short-circuits, so the status is only compared with ACTIVE
        // when support holds.
        return isInternalStorageEncryptionSupported()
                && devicePolicyManager.getStorageEncryptionStatus() == ENCRYPTION_STATUS_ACTIVE;
    }

    // Only internal storage is supported
    @Override
    public boolean isExternalStorageEncrypted() {
        return false;
    }

    @Override
    public boolean isInternalStorageEncryptionSupported() {
        return encryptionSupported && devicePolicyManager.getStorageEncryptionStatus() != ENCRYPTION_STATUS_UNSUPPORTED;
    }

    @Override
    public boolean isExternalStorageEncryptionSupported() {
        return false;
    }

    @Override
    public void setInternalStorageEncryption(final boolean enable) throws EncryptionException {
        int status = devicePolicyManager.getStorageEncryptionStatus();

        // Decryption is allowed only from ACTIVE. Encryption is refused from ACTIVE or ACTIVATING,
        // so a request while encryption is running fails instead of being reissued. Other
        // statuses, such as INACTIVE, pass through to the policy manager.
        if (!enable) {
            if (status != ENCRYPTION_STATUS_ACTIVE) {
                throw new EncryptionException(new IllegalStateException("Decryption is requested when encryption state is not active"));
            }
        } else {
            if (status == ENCRYPTION_STATUS_ACTIVE || status == ENCRYPTION_STATUS_ACTIVATING) {
                throw new EncryptionException(new IllegalStateException("Encryption is requested when encryption state is active"));
            }
        }

        // The returned status code is only logged and is never turned into an EncryptionException.
        int result = devicePolicyManager.setStorageEncryption(adminComponent, enable);
        logger.debugf("[DPM] setStorageEncryption {isEncrypt=%s}, result=%s", enable, result);
    }

    @Override
    public void setExternalStorageEncryption(final boolean enable) throws EncryptionException {
        // Always throws, consistent with isExternalStorageEncryptionSupported() returning false.
        throw new EncryptionException("Managed Encryption/Decryption on this device is not supported");
    }
}
