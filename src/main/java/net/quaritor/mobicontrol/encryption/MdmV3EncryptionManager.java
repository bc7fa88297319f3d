/*
 * Implements EncryptionManager with a SecurityPolicy for state reads and writes, and hands the
 * MiscPolicy from EnterpriseDeviceManager to the base handler. Each read is logged before and
 * after, and a SecurityException is logged and turned into false. Both storages are always
 * reported as supported. The setters write only when the reading differs from the request.
 */
package net.quaritor.mobicontrol.encryption;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.SecurityPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Implementation for SDK 3.x.
 */
public class MdmV3EncryptionManager extends BaseMiscPolicyHandler {
    private final SecurityPolicy securityPolicy;
    /**
     * Kept here as well as passed to the base handler; the methods of this class log through this
     * field.
     */
    private final LogDispatcher logger;

    @Inject
    public MdmV3EncryptionManager(final EnterpriseDeviceManager edm, final SecurityPolicy securityPolicy,
                                  final LogDispatcher logger) {
        super(edm.getMiscPolicy(), logger);
        Preconditions.checkNotNull(edm, "edm parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.securityPolicy = securityPolicy;
        this.logger = logger;
    }

    @Override
    public boolean isInternalStorageEncrypted() {
        logger.debug("[MdmV3EncryptionManager][isInternalStorageEncrypted]was called");
        boolean result = false;
        try {
            // When the status cannot be read, the result is false, so callers cannot tell it apart
            // from unencrypted storage.
            result = securityPolicy.isInternalStorageEncrypted();
        } catch (SecurityException e) {
            logger.warning("[MdmV3EncryptionManager][isInternalStorageEncrypted] Security restriction, cannot get status");
        }
        logger.debugf("[MdmV3EncryptionManager][isInternalStorageEncrypted]result %s", result);
        return result;
    }

    @Override
    public boolean isExternalStorageEncrypted() {
        logger.debug("[MdmV3EncryptionManager][isExternalStorageEncrypted]was called");
        boolean result = false;
        try {
            result = securityPolicy.isExternalStorageEncrypted();
        } catch (SecurityException e) {
            logger.warning("[MdmV3EncryptionManager][isExternalStorageEncrypted] Security restriction, cannot get status");
        }
        logger.debugf("[MdmV3EncryptionManager][isExternalStorageEncrypted]result %s", result);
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
        // After a failed read, enable=true still calls SecurityPolicy and enable=false skips it.
        if (isInternalStorageEncrypted() != enable) {
            securityPolicy.setInternalStorageEncryption(enable);
        }
    }

    @Override
    public void setExternalStorageEncryption(final boolean enable) {
        if (isExternalStorageEncrypted() != enable) {
            securityPolicy.setExternalStorageEncryption(enable);
        }
    }
}
