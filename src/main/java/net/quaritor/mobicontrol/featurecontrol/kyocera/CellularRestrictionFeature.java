/*
 * Adapts BitmaskFeature to the cellular restriction word from MdmPolicyManager, scoped to the
 * injected admin component. Subclasses own one bit each. BitmaskFeature reads the word, changes
 * the masked bits, and passes the result here to be written. A rejected write is reported only as
 * a warning.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class CellularRestrictionFeature extends BitmaskFeature {
    private final MdmPolicyManager policyManager;
    /**
     * The admin identity given to both the get and the set call, so the read and the write refer
     * to the same cellular policy.
     */
    private final ComponentName adminComponent;

    protected CellularRestrictionFeature(final @NotNull MdmPolicyManager policyManager,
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
        // Returns the full cellular word, and BitmaskFeature tests or edits only its own mask
        // inside it.
        return policyManager.getCellularRestricted(adminComponent);
    }

    @Override
    protected void setRestriction(final int restrictionFlags) {
        // If the manager returns false, a warning with the concrete class name is logged and no
        // exception reaches the caller.
        if(!policyManager.setCellularRestricted(adminComponent, restrictionFlags)) {
            getLogger().warningf("[dfc] Feature [%s] was not applied", getClass().getSimpleName());
        }
    }
}
