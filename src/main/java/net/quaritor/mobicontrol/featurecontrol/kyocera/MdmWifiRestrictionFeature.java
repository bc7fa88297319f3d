/*
 * Binds BitmaskFeature to the Wi-Fi restriction word of MdmPolicyManager for one admin component.
 * DisableWifiFeature is one subclass that owns a bit here. The current word is read, the
 * subclass's bit is set or cleared, and the full word is written back, with a warning logged if
 * the manager rejects it.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class MdmWifiRestrictionFeature extends BitmaskFeature {

    private final @NotNull MdmPolicyManager policyManager;
    /**
     * The admin identity used by both the Wi-Fi getter and setter, so each call acts on the same
     * admin's policy.
     */
    private final @NotNull ComponentName adminComponent;

    protected MdmWifiRestrictionFeature(final @NotNull MdmPolicyManager policyManager,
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
        // The value returned here is both what isFeatureEnabled tests and the starting word that
        // setFeatureState edits.
        return  policyManager.getMdmWifiRestricted(adminComponent);
    }

    @Override
    protected void setRestriction(final int restriction) {
        // A false return means the word was not applied. That case is only logged, and the method
        // returns normally.
        if(!policyManager.setMdmWifiRestricted(adminComponent, restriction)) {
            getLogger().warningf("[dfc] [%s] set policy failed", this.getClass().getSimpleName());
        }
    }
}
