/*
 * Extends the base data collection wiring for the device models and vendor named in its
 * annotations. It adds dropped, successful and missed call collectors to the same collector map,
 * keyed by item type.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * On Samsung MDM devices the call counts of the device inventory are collected too.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("data-collection")
public class SamsungDataCollectionModule extends DataCollectionModule {

    @Override
    protected void configure() {
        // Runs first so the singletons, reload command and traffic collector stay bound; the calls
        // below only add map entries.
        super.configure();
        final MapBinder<Integer, Collector> collectors = getCollectorBinder();
        collectors.addBinding(DroppedCallsCollector.DROPPED_CALLS_TYPE).to(DroppedCallsCollector.class);
        collectors.addBinding(SuccessCallsCollector.SUCCESS_CALLS_TYPE).to(SuccessCallsCollector.class);
        collectors.addBinding(MissedCallsCollector.MISSED_CALLS_TYPE).to(MissedCallsCollector.class);
    }
}
