/*
 * Links BitmaskFeature to the network-functions word of MdmPolicyManager for one admin component.
 * Each subclass owns a mask within that word. Setting a feature reads the word, changes only the
 * masked bits, and writes the full word back through this class.
 */
package net.quaritor.mobicontrol.featurecontrol.kyocera;

import android.content.ComponentName;

import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public abstract class NetworkFunctionsFeature extends BitmaskFeature {
    private final MdmPolicyManager policyManager;
    /**
     * The admin identity given to both getNetworkFunctions and setNetworkFunctions, so they refer
     * to the same policy value.
     */
    private final ComponentName adminComponent;

    protected NetworkFunctionsFeature(final @NotNull MdmPolicyManager policyManager,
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
        // Provides the current word. With mask 0x04, for example, a word of 0x06 tests as enabled
        // because 0x06 & 0x04 is non-zero.
        return policyManager.getNetworkFunctions(adminComponent);
    }

    @Override
    protected void setRestriction(final int values) {
        // The argument is the complete recomputed word, so this single call replaces every
        // network-function bit at once.
        policyManager.setNetworkFunctions(adminComponent, values);
    }
}
