package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.sdcard.StorageController;

/**
 * Concrete UsbManagerMassStorageFeature, so it gets the media and USB broadcasts plus USB function
 * switching.
 */
public class Enterprise40DisableUsbMassStorageFeature extends UsbManagerMassStorageFeature {

    /**
     * Create new instance of {@link Enterprise40DisableUsbMassStorageFeature}
     * @param context {@link Context}
     * @param storage {@link SettingsStorage}
     * @param sdCardManager {@link StorageController}
     * @param feature {@link RepeatedCommandGuard}
     * @param logger {@link LogDispatcher}
     */
    @Inject
    public Enterprise40DisableUsbMassStorageFeature(Context context, SettingsStorage storage, StorageController sdCardManager, RepeatedCommandGuard feature,
            LogDispatcher logger) {
        // Passes the inherited constant "DisableMassStorage" as the feature name.
        super(context, storage, featureName, sdCardManager, feature, logger);
    }
}
