/*
 * Decides which Exchange service the rest of the program is injected with. get() walks the
 * detected device models. At the first one whose vendor is LG, it asks the LG manager provider to
 * create a manager. With no LG model, including an empty list, it returns the Samsung MDM v2
 * ActiveSync manager. Both sources are Guice providers, so on each call only the one chosen is
 * fetched.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the Exchange facility of the device: the LG MDM one on an LG device, else the one of the
 * Samsung Exchange account policy.
 */
public class ExchangeServiceProvider implements Provider<ExchangeService> {
    private final DetectedConfiguration configuration;
    private final Provider<LgExchangeManagerProvider> lgManagers;
    private final Provider<MdmV2ExchangeActiveSyncManager> samsungManagers;

    @Inject
    public ExchangeServiceProvider(@NotNull DetectedConfiguration configuration,
                                   @NotNull Provider<LgExchangeManagerProvider> lgManagers,
                                   @NotNull Provider<MdmV2ExchangeActiveSyncManager> samsungManagers) {
        this.configuration = configuration;
        this.lgManagers = lgManagers;
        this.samsungManagers = samsungManagers;
    }

    @Override
    public ExchangeService get() {
        // One LG model anywhere in the list wins, whatever other vendors the list also holds.
        for (DeviceModel model : configuration.getDeviceModels()) {
            if (model.getVendor() == Vendor.LG) {
                return lgManagers.get().createManager();
            }
        }
        return samsungManagers.get();
    }
}
