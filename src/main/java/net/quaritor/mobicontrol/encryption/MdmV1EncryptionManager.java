/*
 * Implements EncryptionManager through the MiscPolicy held by the base handler. A
 * SecurityException during a state read is logged and reported as not encrypted. Both storages are
 * always reported as supported. Each setter writes only when the current reading differs from the
 * request.
 */
package net.quaritor.mobicontrol.encryption;

import android.app.enterprise.MiscPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Implementation for SDK 1.x.
 */
public class MdmV1EncryptionManager extends BaseMiscPolicyHandler {
    @Inject
    public MdmV1EncryptionManager(final MiscPolicy policy,
                                  final LogDispatcher logger) {
        super(policy, logger);
    }

    @Override
    public boolean isInternalStorageEncrypted() {
        boolean result = false;
        try {
            result = getMiscPolicy().isInternalStorageEncrypted();
        } catch (SecurityException e) {
            getLogger().warning("[MdmV1EncryptionManager][isInternalStorageEncrypted] No permissions. " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean isExternalStorageEncrypted() {
        boolean result = false;
        try {
            result = getMiscPolicy().isExternalStorageEncrypted();
        } catch (SecurityException e) {
            getLogger().warning("[MdmV1EncryptionManager][isExternalStorageEncrypted] No permissions. " + e.getMessage());
        }
        return result;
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
        // After a failed read, enable=true still calls MiscPolicy and enable=false skips the
        // write.
        if (isInternalStorageEncrypted() != enable) {
            getMiscPolicy().setInternalStorageEncryption(enable);
        }
    }

    @Override
    public void setExternalStorageEncryption(final boolean enable) {
        if (isExternalStorageEncrypted() != enable) {
            getMiscPolicy().setExternalStorageEncryption(enable);
        }
    }
}
