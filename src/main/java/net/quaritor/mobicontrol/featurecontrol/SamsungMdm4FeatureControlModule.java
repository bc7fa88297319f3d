/*
 * Covers the MDM 4, 4.0.1 and 5 recipes with one module. It inherits the MDM 3 restrictions and
 * additions, appends nineteen features, and overrides two MDM 2 hooks so that the voice-dialer and
 * OS-upgrade settings go to newer classes. With the V21 media hook inherited, a device here ends
 * with sixty-nine features beyond the base module's: fifty from MDM 3 plus nineteen.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.MultiWindowFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.SamsungSVoiceFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ShareListFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.StopSystemAppFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.multiuser.MultiUserFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.phone.CallerIdDisplayFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.phone.WapPushFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.BackgroundProcessLimitFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.ClipboardSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.LockScreenMultiWidgetsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.LockScreenShortcutsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.MmsWithLaterDeliveryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.NonTrustedAppInstallationFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.OsUpdateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SBeamFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SafeModeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.SamsungDisableSmsWithLaterDeliveryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.UserMobileDataLimitFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.WallpaperChangeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.UsbHostStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.vpn.VpnFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Samsung MDM 4 and later: multi-window and multi-user, S Voice, the lock
 * screen, safe mode, wallpaper, VPN and the remaining phone and app restrictions.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("feature-control")
public class SamsungMdm4FeatureControlModule extends SamsungMdm3FeatureControlModule {
    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // super.bindFeatures already calls the two overridden hooks below, so SamsungSVoiceFeature
        // and OsUpdateFeature are bound once, in the hook positions ahead of the MDM 3 additions,
        // not in this list.
        super.bindFeatures(multibinder);
        // These nineteen come last in the set, so on both apply and wipe they run after every
        // earlier version's features.
        multibinder.addBinding().to(MultiWindowFeature.class);
        multibinder.addBinding().to(MultiUserFeature.class);
        multibinder.addBinding().to(ShareListFeature.class);
        multibinder.addBinding().to(StopSystemAppFeature.class);
        multibinder.addBinding().to(CallerIdDisplayFeature.class);
        multibinder.addBinding().to(WapPushFeature.class);
        multibinder.addBinding().to(MmsWithLaterDeliveryFeature.class);
        multibinder.addBinding().to(SamsungDisableSmsWithLaterDeliveryFeature.class);
        multibinder.addBinding().to(BackgroundProcessLimitFeature.class);
        multibinder.addBinding().to(ClipboardSharingFeature.class);
        multibinder.addBinding().to(LockScreenMultiWidgetsFeature.class);
        multibinder.addBinding().to(LockScreenShortcutsFeature.class);
        multibinder.addBinding().to(NonTrustedAppInstallationFeature.class);
        multibinder.addBinding().to(SBeamFeature.class);
        multibinder.addBinding().to(SafeModeFeature.class);
        multibinder.addBinding().to(UserMobileDataLimitFeature.class);
        multibinder.addBinding().to(WallpaperChangeFeature.class);
        multibinder.addBinding().to(UsbHostStorageFeature.class);
        // This VpnFeature is the feature.vpn class; the other vendor module's unimported
        // VpnFeature is a different class in this package.
        multibinder.addBinding().to(VpnFeature.class);
    }

    @Override
    protected void bindVoiceDialerFeature(final Multibinder<RollbackableFeature> multibinder) {
        // Replaces VoiceDialerFeature rather than adding to it; calling super here would bind
        // both.
        multibinder.addBinding().to(SamsungSVoiceFeature.class);
    }

    @Override
    protected void bindOsUpgradeFeature(final Multibinder<RollbackableFeature> multibinder) {
        // Replaces OtaUpgradeFeature in the same way, for every recipe this module lists.
        multibinder.addBinding().to(OsUpdateFeature.class);
    }
}
