/*
 * Connects BitmaskFeature to the capture restriction word that MdmPolicyManager keeps for the
 * injected admin component. Subclasses choose the bit they own. The getter supplies the current
 * word, and the setter stores the word that BitmaskFeature computed, so other subclasses' bits
 * survive because they were read just before.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class CaptureRestrictionFeature extends BitmaskFeature {

    private final MdmPolicyManager policyManager;
    /**
     * Identifies the device admin on every capture-policy call. Reads and writes must use the same
     * value to affect the same setting.
     */
    private final ComponentName adminComponent;

    protected CaptureRestrictionFeature(final @NotNull MdmPolicyManager policyManager,
                                        final @Admin @NotNull ComponentName adminComponent,
                                        final @NotNull SettingsStorage settingsStorage,
                                        final @NotNull LogDispatcher logDispatcher,
                                        final @NotNull StorageKey key,
                                        final int mask) {
        super(settingsStorage, key, logDispatcher, mask);
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
    }

    @Override
    protected int getRestriction() {
        return policyManager.getCaptureRestricted(adminComponent);
    }

    @Override
    protected void setRestriction(final int restrictionFlags) {
        // Sends the complete word, not just this subclass's bit, so it replaces the whole capture
        // restriction value at once.
        policyManager.setCaptureRestricted(adminComponent, restrictionFlags);
    }
}
