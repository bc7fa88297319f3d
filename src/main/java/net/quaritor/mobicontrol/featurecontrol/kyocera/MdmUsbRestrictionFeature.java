/*
 * Connects BitmaskFeature to the USB restriction word from MdmPolicyManager for the injected admin
 * component. Each subclass owns one mask in that word. BitmaskFeature reads the word, sets or
 * clears the mask, and hands the result back here. If the manager reports that the write did not
 * take effect, a warning is logged.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class MdmUsbRestrictionFeature extends BitmaskFeature {
    private final MdmPolicyManager policyManager;
    /**
     * The admin identity passed to both the USB read and the USB write, so they address the same
     * policy.
     */
    private final ComponentName adminComponent;

    protected MdmUsbRestrictionFeature(final @NotNull MdmPolicyManager policyManager,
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
        // Returns the whole USB word, and the subclass mask is applied afterwards in
        // BitmaskFeature.
        return policyManager.getMdmUsbRestricted(adminComponent);
    }

    @Override
    protected void setRestriction(final int restrictionFlags) {
        final boolean success = policyManager.setMdmUsbRestricted(adminComponent, restrictionFlags);
        // On a false result only a warning naming the concrete subclass is logged. No exception is
        // thrown, so setFeatureState still completes.
        if (!success) {
            getLogger().warningf("[dfc]Policy [%s] was not applied", this.getClass().getSimpleName());
        }
    }
}
