/*
 * Binds BitmaskFeature to the Bluetooth restriction word held by MdmPolicyManager, so each
 * Bluetooth subclass only has to give a storage key and a mask. A read returns the whole word, and
 * a write sends the whole recomputed word for the same admin component. If the manager reports
 * failure, an error is logged that names the concrete subclass.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class BluetoothRestrictionFeature extends BitmaskFeature {
    private final @NotNull MdmPolicyManager policyManager;
    /**
     * This is the admin identity passed to both the read and the write, so each call addresses the
     * same policy entry.
     */
    private final @NotNull ComponentName adminComponent;

    protected BluetoothRestrictionFeature(final @NotNull MdmPolicyManager policyManager,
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
        return policyManager.getBluetoothRestricted(adminComponent);
    }

    @Override
    protected void setRestriction(final int restrictionFlags) {
        boolean success = policyManager.setBluetoothRestricted(adminComponent, restrictionFlags);
        // When the write returns false, the failure is only logged. Nothing is thrown, so the
        // caller of setFeatureState continues as if the write had worked.
        if (!success) {
            getLogger().errorf("[KyoceraDisableBlootothFeatureBase][setFeatureInt] failed to apply. [%s]",
                    this.getClass().getSimpleName());
        }
    }
}
