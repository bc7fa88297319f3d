/*
 * Builds on MDM 2.1, so it inherits the V21 media features and the default voice-dialer and
 * OS-upgrade hooks. It switches DeviceRestrictions to the MDM 3 class and appends eight features.
 * An MDM 3 device thus ends with fifty features beyond the base module's: forty-two from the
 * earlier versions and these eight.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.WifiHotspotChangesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.GoogleCrashReportFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.IncomingMmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.IncomingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.PowerOffFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SamsungDisableOutgoingMmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SamsungDisableOutgoingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SdCardWritingFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Samsung MDM 3: Wi-Fi and Bluetooth through {@link SamsungMdm3Restrictions},
 * plus SMS, MMS, power-off, hotspot and SD card writing restrictions.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM3)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("feature-control")
public class SamsungMdm3FeatureControlModule extends SamsungMdm21FeatureControlModule {
    @Override
    protected Class<? extends DeviceRestrictions> getRestrictionsClass() {
        return SamsungMdm3Restrictions.class;
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // Runs the whole chain first, including the MDM 2 hooks, so these eight come after the V21
        // media features.
        super.bindFeatures(multibinder);
        // None of these classes is bound by an earlier version, so adding them creates no
        // duplicate entry in the set.
        multibinder.addBinding().to(WifiHotspotChangesFeature.class);
        multibinder.addBinding().to(GoogleCrashReportFeature.class);
        multibinder.addBinding().to(IncomingMmsFeature.class);
        multibinder.addBinding().to(IncomingSmsFeature.class);
        multibinder.addBinding().to(SamsungDisableOutgoingMmsFeature.class);
        multibinder.addBinding().to(SamsungDisableOutgoingSmsFeature.class);
        multibinder.addBinding().to(PowerOffFeature.class);
        multibinder.addBinding().to(SdCardWritingFeature.class);
    }
}
