package net.quaritor.mobicontrol.encryption;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * The encryption kyocera manager.
 */
public class KyoceraEncryptionManager {

    private final MdmPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    /**
     * Instantiates a new encryption kyocera manager.
     *
     * @param policyManager the policy manager.
     * @param adminComponent the admin component.
     * @param logger the logger.
     */
    @Inject
    public KyoceraEncryptionManager(@NotNull final MdmPolicyManager policyManager,
                                    @Admin @NotNull final ComponentName adminComponent,
                                    @NotNull final LogDispatcher logger) {
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    /**
     * Checks if is internal storage encrypted.
     *
     * @return true, if is internal storage encrypted.
     */
    public boolean isInternalStorageEncrypted() {
        // Only the lowest bit of the returned value is tested. All other bits are ignored.
        final int storageEncryption = policyManager.getStorageEncryption(adminComponent);
        return (storageEncryption & 1) != 0;
    }

    /**
     * Checks if external storage is restricted.
     *
     * @return true, if external storage is restricted.
     */
    public boolean isExternalStorageRestricted() {
        // Only the bit with value 2 is tested. Other restriction bits are ignored.
        final int sdcardRestricted = policyManager.getSdcardRestricted(adminComponent);
        return (sdcardRestricted & 2) != 0;
    }

    /**
     * Set/Remove restriction on internal storage.
     *
     * @param isEnabled the is enabled.
     */
    public void setInternalStorageRestricted(final boolean isEnabled) {
        // Writes only when the current state differs from the request, passing 1 or 0. A false
        // return is logged as a warning and not retried.
        final boolean encState = isInternalStorageEncrypted();

        if (encState != isEnabled) {
            final int policyValue = isEnabled ? 1 : 0;
            if (!policyManager.setStorageEncryption(adminComponent, policyValue)) {
                logger.warning("[enc][KyoceraEncryptionManager][setInternalStorageRestricted] policy failed!");
            }
        }
    }

    /**
     * Set/Remove restriction on external storage.
     *
     * @param isEnabled the is enabled.
     */
    public void setExternalStorageRestricted(final boolean isEnabled) {
        logger.info("[enc][KyoceraEncryptionManager][setExternalStorageRestricted] not supported");

        final boolean policyEnabled = isExternalStorageRestricted();

        if (policyEnabled != isEnabled) {
            // The mask is read again and only the bit with value 2 changes, so other restriction
            // bits survive. Example: 5 becomes 7 when enabling, and 7 becomes 5 when disabling.
            final int prevRestrictions = policyManager.getSdcardRestricted(adminComponent);
            final int value = isEnabled ? (prevRestrictions | 2) : (prevRestrictions
                    & ~2);
            if (!policyManager.setSdcardRestricted(adminComponent, value)) {
                logger.info("[enc][KyoceraEncryptionManager][setExternalStorageEncryption] restriction failed");
            }
        }
    }
}
