/*
 * Wraps the backup restriction in RestrictionPolicy as a BaseFeature keyed by DisableGoogleBackup,
 * where enabled means backup is forbidden.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class GoogleBackupFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public GoogleBackupFeature(final SettingsStorage storage,
                               final RestrictionPolicy restrictionPolicy,
                               final LogDispatcher logger) {
        super(storage, createKey("DisableGoogleBackup"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted so that a true result means the policy reports backup as not allowed.
        return !restrictionPolicy.isBackupAllowed(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableGoogleBackup", !enabled));
        // Enabled true calls setBackup(false). The LogEvent registered just before carries the
        // same !enabled value that is passed to setBackup.
        restrictionPolicy.setBackup(!enabled);
    }
}
