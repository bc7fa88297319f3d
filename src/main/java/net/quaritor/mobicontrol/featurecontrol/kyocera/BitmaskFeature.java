/*
 * Turns a boolean feature state into a change of only the masked bits in an integer flag word.
 * Subclasses supply the getter and setter for that word. A state change reads the current word,
 * sets or clears the mask, and writes the full word back. The read has to come first, or bits
 * owned by other features would be lost.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

abstract class BitmaskFeature extends BaseFeature {
    private final int mask;

    protected BitmaskFeature(final @NotNull SettingsStorage settingsStorage,
                             final @NotNull StorageKey key,
                             final @NotNull LogDispatcher logDispatcher,
                             final int mask) {
        super(settingsStorage, key, logDispatcher);
        this.mask =  mask;
    }

    @Override
    public boolean isFeatureEnabled() {
        // True if any bit of the mask is set. For example, a word of 0x05 with mask 0x04 gives
        // 0x04, which is non-zero, so the feature counts as enabled.
        return (getRestriction() & mask) != 0;
    }

    protected abstract int getRestriction();
    protected abstract void setRestriction(int restrictionFlags);

    @Override
    protected void setFeatureState(final boolean enabled) {
        getLogger().debugf("[%s][setFeatureState] %s", this.getClass().getSimpleName(), enabled);
        int restrictionFlags = getRestriction();
        // Example with word 0x05 and mask 0x04: enabling gives 0x05 | 0x04 = 0x05, and disabling
        // gives 0x05 & ~0x04 = 0x01.
        restrictionFlags = enabled ? restrictionFlags | mask : restrictionFlags & ~mask;
        setRestriction(restrictionFlags);
    }
}
