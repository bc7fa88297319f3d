package net.quaritor.mobicontrol.encryption;

import com.google.common.base.Optional;

import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;

/**
 * Identifies the storage action as the device can only pend NONE, DECRYPT or ENCRYPT commands in storage encryption.
 */
public enum StorageAction {
    /**
     * Constants are stored as JSON by EncryptionSettings. Renaming one changes what previously
     * stored commands read back as.
     */
    NONE,
    ENCRYPT,
    DECRYPT;

    public static Optional<StorageAction> forName(@Nullable String name) {
        return EnumUtils.parseEnum(StorageAction.class, name);
    }

}
