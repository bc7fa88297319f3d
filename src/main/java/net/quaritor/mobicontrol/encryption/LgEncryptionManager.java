/*
 * Implements EncryptionManager over the LG MDM encryption policy, a single integer that encodes
 * both storages. The getters decode that value. Each setter reads the other storage's current
 * state so that changing one side keeps the other as it was, then writes the combined value back.
 * Both storages are always reported as supported.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * The Class LgEncryptionManager.
 * <p/>
 * Encryption policy values: 1 = internal storage, 2 = SD card, 3 = both, 4 = none.
 */
public class LgEncryptionManager implements EncryptionManager {
    private static final String LOG_TAG = "LG_MDM_EM";
    private final LGMDMManager lgMdmManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    /**
     * Instantiates a new lg encryption manager.
     *
     * @param lgMdmManager   the lg mdm manager
     * @param adminComponent the admin component
     * @param logger the logger
     */
    @Inject
    public LgEncryptionManager(final LGMDMManager lgMdmManager,
                               @Admin final ComponentName adminComponent,
                               final LogDispatcher logger) {
        Preconditions.checkNotNull(lgMdmManager, "lgMdmManager parameter can't be null.");
        Preconditions.checkNotNull(adminComponent, "deviceAdmin parameter can't be null.");

        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    /**
     * Gets the lg mdm manager.
     *
     * @return the lgMdmManager
     */
    public LGMDMManager getLgMdmManager() {
        // LgStorageEncryptionProcessor uses this getter and getAdminComponent() to write a
        // combined policy directly.
        return lgMdmManager;
    }

    /**
     * Gets the admin component.
     *
     * @return the admin component
     */
    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    @Override
    public boolean isInternalStorageEncrypted() {
        // The policy is read twice per check. Values 1 and 3 include internal storage; any other
        // value, such as 2, 4 or 0, reads as unencrypted.
        return lgMdmManager.getEncryptionPolicy(adminComponent) == 1
                || lgMdmManager.getEncryptionPolicy(adminComponent) == 3;
    }

    @Override
    public boolean isExternalStorageEncrypted() {
        // Values 2 and 3 include the SD card; 1, 4 or any other value reads as unencrypted.
        return lgMdmManager.getEncryptionPolicy(adminComponent) == 2
                || lgMdmManager.getEncryptionPolicy(adminComponent) == 3;
    }

    @Override
    public boolean isInternalStorageEncryptionSupported() {
        return true;
    }

    @Override
    public boolean isExternalStorageEncryptionSupported() {
        return true;
    }

    @Override
    public void setInternalStorageEncryption(final boolean enable) {
        // When internal storage is already in the requested state, nothing is written.
        if (isInternalStorageEncrypted() != enable) {
            int policy;
            if (enable) {
                // Example: enabling internal storage when the policy is 2 writes 3, and when it is
                // 4 writes 1. Disabling from 3 writes 2, and from 1 writes 4.
                policy = isExternalStorageEncrypted() ? 3 : 1;
            } else {
                policy = isExternalStorageEncrypted() ? 2 : 4;
            }
            logger.infof("[%s] setInternalStorageEncryption, applying policy=%s", LOG_TAG, policy);
            lgMdmManager.setEncryptionPolicy(adminComponent, policy);
        }
    }

    @Override
    public void setExternalStorageEncryption(final boolean enable) {
        if (isExternalStorageEncrypted() != enable) {
            int policy;
            if (enable) {
                // Mirror of the internal case: enabling from 1 writes 3 and from 4 writes 2.
                // Disabling from 3 writes 1 and from 2 writes 4.
                policy = isInternalStorageEncrypted() ? 3 : 2;
            } else {
                policy = isInternalStorageEncrypted() ? 1 : 4;
            }
            logger.infof("[%s] setExternalStorageEncryption, applying policy=%s", LOG_TAG, policy);
            lgMdmManager.setEncryptionPolicy(adminComponent, policy);
        }
    }
}
