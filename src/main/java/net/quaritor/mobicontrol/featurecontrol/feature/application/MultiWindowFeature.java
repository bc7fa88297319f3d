/*
 * Blocks or allows multi-window mode through a KioskMode instance taken from the context, under
 * the key DisableMultiWindow. The feature flag means multi-window is blocked: the read negates
 * isMultiWindowModeAllowed, and the write passes the negated flag. If the platform lacks the query
 * method, the read fails with FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class MultiWindowFeature extends BaseFeature {

    /**
     * This one constant names the settings key, the warning text's feature and the logged event,
     * so changing it changes all of them.
     */
    private static final String featureName = "DisableMultiWindow";

    private final KioskMode kioskMode;

    @Inject
    public MultiWindowFeature(@NotNull Context context,
                              @NotNull SettingsStorage settingsStorage,
                              @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey(featureName), logger);

        // The instance is fetched once at construction and reused for every later read and write.
        kioskMode = KioskMode.getInstance(context);
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        try {
            return !kioskMode.isMultiWindowModeAllowed();
        } catch (NoSuchMethodError noSuchMethodError) {
            getLogger().warning("Feature DisableMultiWindow is not supported");
            throw new FeatureException(noSuchMethodError);
        }
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, featureName, !enabled));
        // Only the read above catches NoSuchMethodError; an Error from this call propagates
        // unchanged.
        kioskMode.allowMultiWindowMode(!enabled);
    }
}
