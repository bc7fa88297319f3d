package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.sdcard.StorageController;

/**
 * Concrete form of the base mass-storage feature, with no behaviour of its own.
 */
public class Enterprise22DisableUsbMassStorageFeature extends BaseEnterprise22DisableUSBMassStorageFeature {

    /**
     * Create new instance of {@link Enterprise22DisableUsbMassStorageFeature}
     * @param context {@link Context}
     * @param storage {@link SettingsStorage}
     * @param sdCardManager {@link StorageController}
     * @param feature {@link RepeatedCommandGuard}
     * @param logger {@link LogDispatcher}
     */
    @Inject
    public Enterprise22DisableUsbMassStorageFeature(Context context, SettingsStorage storage, StorageController sdCardManager, RepeatedCommandGuard feature,
            LogDispatcher logger) {
        // featureName here is the inherited constant "DisableMassStorage", not a constructor
        // argument.
        super(context, storage, featureName, sdCardManager, feature, logger);
    }
}
