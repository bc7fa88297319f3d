/*
 * Builds the registry of injection module classes for the application. Its one static method makes
 * a fresh ModuleRegistry backed by a new ModuleLoader, adds each module class in a fixed sequence,
 * and returns the registry. Only class literals are passed, so no module is constructed here and
 * no configure method runs. Variants for the same area are all added side by side, such as the
 * Samsung core modules, the generic and vendor Wi-Fi modules, or the several password policy
 * modules; nothing in this class chooses between them. The class holds no state, so repeated calls
 * give independent registries.
 */
package net.quaritor.mobicontrol;

import net.quaritor.comm.module.core.CoreCommModule;
import net.quaritor.mobicontrol.admin.Plus22DeviceAdminModule;
import net.quaritor.mobicontrol.admin.Plus30DeviceAdminModule;
import net.quaritor.mobicontrol.admin.SamsungMdmV2DeviceAdminModule;
import net.quaritor.mobicontrol.admin.SamsungMdmV3DeviceAdminModule;
import net.quaritor.mobicontrol.injection.ModuleLoader;
import net.quaritor.mobicontrol.injection.ModuleRegistry;
import net.quaritor.mobicontrol.multiuser.SingleUserModule;
import net.quaritor.mobicontrol.multiuser.AndroidMultiUserModule;
import net.quaritor.mobicontrol.multiuser.SamsungMultiUserModule;
import net.quaritor.mobicontrol.network.NetworkModule;
import net.quaritor.mobicontrol.appcontrol.DefaultApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.EnterpriseAppManagerModule;
import net.quaritor.mobicontrol.appcontrol.GenericAppManagerModule;
import net.quaritor.mobicontrol.appcontrol.LgAppManagerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungAppManagerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungMdm4AppManagerModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.ManualBlacklistModule;
import net.quaritor.mobicontrol.platform.PlatformModule;
import net.quaritor.mobicontrol.system.SystemModule;
import net.quaritor.mobicontrol.snapshot.BaseModule;
import net.quaritor.mobicontrol.service.ServiceControllerModule;
import net.quaritor.mobicontrol.settings.SettingsModule;
import net.quaritor.mobicontrol.runtime.RuntimeModule;
import net.quaritor.mobicontrol.snapshot.SamsungSnapshotModule;
import net.quaritor.mobicontrol.snapshot.SnapshotModule;
import net.quaritor.mobicontrol.storage.helper.DatabaseModule;
import net.quaritor.mobicontrol.storage.DefaultStorageModule;
import net.quaritor.mobicontrol.storage.content.provider.ContentProviderModule;
import net.quaritor.mobicontrol.timesync.MotorolaModule;
import net.quaritor.mobicontrol.timesync.AutoTimeOnlyModule;
import net.quaritor.mobicontrol.timesync.AutoTimeAndZoneModule;
import net.quaritor.mobicontrol.timesync.TimeSyncModule;
import net.quaritor.mobicontrol.core.AndroidModule;
import net.quaritor.mobicontrol.device.LegacyDeviceModule;
import net.quaritor.mobicontrol.device.LgDeviceModule;
import net.quaritor.mobicontrol.device.MotorolaDeviceModule;
import net.quaritor.mobicontrol.device.SamsungDeviceModule;
import net.quaritor.mobicontrol.device.SamsungDeviceModule2;
import net.quaritor.mobicontrol.device.SamsungExtendedDeviceModule;
import net.quaritor.mobicontrol.device.DeviceLockModule;
import net.quaritor.mobicontrol.device.DeviceServiceModule;
import net.quaritor.mobicontrol.dialog.DialogModule;
import net.quaritor.mobicontrol.certificate2.CertificateMetadataModule;
import net.quaritor.mobicontrol.certificate2.CertificateModule2;
import net.quaritor.mobicontrol.certificate2.LgCertificateModule;
import net.quaritor.mobicontrol.certificate2.CertificateModule;
import net.quaritor.mobicontrol.certificate2.SamsungCertificateModule;
import net.quaritor.mobicontrol.certificate2.CertificateModule3;
import net.quaritor.mobicontrol.certificate2.CertificateSnapshotModule;
import net.quaritor.mobicontrol.license.SamsungElmCompatibilityModule;
import net.quaritor.mobicontrol.mdm.MotorolaMdmModule;
import net.quaritor.mobicontrol.ui.InstallerMacroModule;
import net.quaritor.mobicontrol.sdcard.modules.SdCardModule;
import net.quaritor.mobicontrol.sdcard.modules.BaseSdCardModule;
import net.quaritor.mobicontrol.hardware.scanner.MotorolaScannerModule;
import net.quaritor.mobicontrol.hardware.scanner.HoneywellScannerModule;
import net.quaritor.mobicontrol.hardware.component.HardwareComponentModule;
import net.quaritor.mobicontrol.wifi.GenericWifiModule;
import net.quaritor.mobicontrol.wifi.WifiModule;
import net.quaritor.mobicontrol.wifi.Api16WifiModule;
import net.quaritor.mobicontrol.wifi.Api18WifiModule;
import net.quaritor.mobicontrol.wifi.MotorolaApi18WifiModule;
import net.quaritor.mobicontrol.wifi.MotorolaApi16WifiModule;
import net.quaritor.mobicontrol.wifi.MotorolaApi8WifiModule;
import net.quaritor.mobicontrol.wifi.Api8WifiModule;
import net.quaritor.mobicontrol.wifi.WifiProxyModule;
import net.quaritor.mobiscan.UiModule;
import net.quaritor.mobiscan.service.DecoderModule;
import net.quaritor.mobicontrol.apn.DefaultApnModule;
import net.quaritor.mobicontrol.apn.GenericApnModule;
import net.quaritor.mobicontrol.apn.SamsungMdm1ApnModule;
import net.quaritor.mobicontrol.apn.SamsungMdm2ApnModule;
import net.quaritor.mobicontrol.support.SupportModule;
import net.quaritor.mobicontrol.common.configuration2.EnrollmentKickoffServiceModule;
import net.quaritor.mobicontrol.model.ModelModule;
import net.quaritor.mobicontrol.model.MdmModelModule;
import net.quaritor.mobicontrol.model.VendorModelModule;
import net.quaritor.mobicontrol.model.SamsungMdmModule;
import net.quaritor.mobicontrol.featurereport.FeatureReportModule;
import net.quaritor.mobicontrol.concurrency.ExecutorModule;
import net.quaritor.ssl.InstallerSslModule;

/**
 * Static factory that builds the set of injection modules.
 */
public final class ModuleFactory {
	/**
	 * A private constructor on a final class keeps this a holder for the static factory method; it
	 * cannot be instantiated or subclassed from outside.
	 */
	private ModuleFactory() {
	}

	/**
	 * Creates a module registry with all modules added.
	 * @return the module registry
	 */
	public static ModuleRegistry createModules() {
		// Each call builds a new registry and loader, so callers never share contents, and
		// anything a caller adds later changes only the instance it holds.
		ModuleRegistry modules = new ModuleRegistry(new ModuleLoader());
		// Storage and base classes come first: the Android module, the database helper, SQLite
		// storage and its upgrade module, then the communication core and the content provider.
		// The registry receives them in exactly this sequence.
		modules.add(AndroidModule.class);
		modules.add(DatabaseModule.class);
		modules.add(net.quaritor.mobicontrol.storage.StorageSqliteModule.class);
		modules.add(net.quaritor.mobicontrol.storage.upgrade.UpgradeModule.class);
		modules.add(CoreCommModule.class);
		modules.add(ContentProviderModule.class);
		modules.add(DefaultApplicationContainerModule.class);
		// SingleUserModule here, and AndroidMultiUserModule and SamsungMultiUserModule further
		// down, are all registered, so every user-mode variant reaches the registry.
		modules.add(SingleUserModule.class);
		modules.add(DialogModule.class);
		modules.add(net.quaritor.mobicontrol.script.ScriptModule.class);
		modules.add(net.quaritor.mobicontrol.ay.command.ScriptCommandModule.class);
		modules.add(net.quaritor.mobicontrol.pendingaction.PendingActionModule.class);
		modules.add(net.quaritor.mobicontrol.outofcontact.OutOfContactModule.class);
		modules.add(EnterpriseAppManagerModule.class);
		modules.add(ExecutorModule.class);
		modules.add(GenericAppManagerModule.class);
        // CommModule, LgMdmModule and AmazonPolicyModule have no import, so by Java's name rules
        // they resolve to classes in this same package, net.quaritor.mobicontrol, alongside the
        // Samsung core modules.
        modules.add(CommModule.class);
        modules.add(InstallerMacroModule.class);
        modules.add(net.quaritor.mobicontrol.ui.AgentUiModule.class);
		modules.add(BaseModule.class);
		modules.add(SystemModule.class);
		// SamsungSnapshotModule sits before the generic SnapshotModule and both are added.
		// BaseModule, although imported from the snapshot package, is registered just above them.
		modules.add(SamsungSnapshotModule.class);
		modules.add(SnapshotModule.class);
        modules.add(InstallerSslModule.class);
        modules.add(LgAppManagerModule.class);
        modules.add(LgMdmModule.class);
        modules.add(ManualBlacklistModule.class);
		modules.add(RuntimeModule.class);
        modules.add(NetworkModule.class);
        modules.add(PlatformModule.class);
		modules.add(AndroidMultiUserModule.class);
        modules.add(SamsungAppManagerModule.class);
        // SamsungMdm1Module and SamsungMdm2Module are the same-package Samsung core modules. Their
        // relative SamsungCoreModule is never added itself; it is reached only as
        // SamsungMdm1Module's parent. SamsungMdm3Module to SamsungMdm5Module follow much further
        // down.
        modules.add(SamsungMdm1Module.class);
        modules.add(SamsungMdm2Module.class);
        modules.add(SamsungMdm4AppManagerModule.class);
        modules.add(SamsungMultiUserModule.class);
		modules.add(SamsungElmCompatibilityModule.class);
        modules.add(ServiceControllerModule.class);
        modules.add(SettingsModule.class);
        modules.add(DefaultStorageModule.class);
        modules.add(net.quaritor.mobicontrol.storage.MotorolaStorageModule.class);
        // These are the Plus22 and Plus30 device admin modules. The Samsung MDM V2 and V3 device
        // admin modules are added later, after the remaining Samsung core modules.
        modules.add(Plus22DeviceAdminModule.class);
        modules.add(Plus30DeviceAdminModule.class);
        modules.add(MotorolaModule.class);
        // The timesync SamsungModule has no import and is written with its full package name. It
        // is a different class from the Samsung core modules of this package.
        modules.add(net.quaritor.mobicontrol.timesync.SamsungModule.class);
        modules.add(AutoTimeOnlyModule.class);
        modules.add(AutoTimeAndZoneModule.class);
        modules.add(TimeSyncModule.class);
        // Certificate handling spans seven classes, covering metadata, snapshot, numbered variants
        // and the LG and Samsung variants, added in this sequence.
        modules.add(CertificateMetadataModule.class);
        modules.add(CertificateModule2.class);
        modules.add(CertificateSnapshotModule.class);
        modules.add(CertificateModule3.class);
        modules.add(LgCertificateModule.class);
        modules.add(CertificateModule.class);
        modules.add(SamsungCertificateModule.class);
        // Device modules cover the service module and the legacy form, then vendor forms: LG,
        // three Samsung classes, Motorola, Motorola MX and Amazon. Phone UI, tablet UI and
        // lockscreen modules follow.
        modules.add(DeviceServiceModule.class);
        modules.add(LegacyDeviceModule.class);
        modules.add(LgDeviceModule.class);
        modules.add(SamsungDeviceModule.class);
        modules.add(SamsungDeviceModule2.class);
        modules.add(SamsungExtendedDeviceModule.class);
        modules.add(DeviceLockModule.class);
        modules.add(MotorolaDeviceModule.class);
        modules.add(net.quaritor.mobicontrol.device.MotorolaMxDeviceModule.class);
        modules.add(net.quaritor.mobicontrol.device.AmazonDeviceModule.class);
        modules.add(net.quaritor.mobicontrol.device.PhoneUiModule.class);
        modules.add(net.quaritor.mobicontrol.device.TabletUiModule.class);
        modules.add(net.quaritor.mobicontrol.device.LockscreenOverlayModule.class);
        modules.add(net.quaritor.mobicontrol.device.LockscreenStringModule.class);
        // Phone restriction, SIM lock and encryption modules carry a vendor or Samsung MDM level
        // in their names, and every one is added regardless of device.
        modules.add(net.quaritor.mobicontrol.phone.SamsungMdmV2PhoneRestrictionsModule.class);
        modules.add(net.quaritor.mobicontrol.phone.SamsungMdmV4SimLockModule.class);
        modules.add(net.quaritor.mobicontrol.encryption.GenericEncryptionModule.class);
        modules.add(net.quaritor.mobicontrol.encryption.SamsungMdmV1EncryptionModule.class);
        modules.add(net.quaritor.mobicontrol.encryption.SamsungMdmV3EncryptionModule.class);
        modules.add(net.quaritor.mobicontrol.encryption.LgEncryptionModule.class);
        modules.add(net.quaritor.mobicontrol.encryption.KyoceraEncryptionModule.class);
        modules.add(MotorolaMdmModule.class);
        modules.add(SdCardModule.class);
        modules.add(BaseSdCardModule.class);
        modules.add(net.quaritor.mobicontrol.hardware.scanner.DefaultScannerModule.class);
        modules.add(MotorolaScannerModule.class);
        modules.add(HoneywellScannerModule.class);
        // Wi-Fi support is split into generic, extension, vendor and API-level classes (Api8,
        // Api16, Api18 and their Motorola counterparts). AmazonPolicyModule and the locale module
        // are interleaved among them.
        modules.add(GenericWifiModule.class);
        modules.add(WifiModule.class);
        modules.add(net.quaritor.mobicontrol.wifi.WifiExtensionModule.class);
        modules.add(net.quaritor.mobicontrol.wifi.AmazonWifiModule.class);
        modules.add(AmazonPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.locale.LocaleModule.class);
        modules.add(net.quaritor.mobicontrol.wifi.LgWifiModule.class);
        modules.add(Api16WifiModule.class);
        modules.add(Api18WifiModule.class);
        modules.add(Api8WifiModule.class);
        modules.add(MotorolaApi16WifiModule.class);
        modules.add(MotorolaApi18WifiModule.class);
        modules.add(MotorolaApi8WifiModule.class);
        modules.add(HardwareComponentModule.class);
        modules.add(WifiProxyModule.class);
        // UiModule and DecoderModule come from the mobiscan packages, not from mobicontrol, so
        // this UiModule is distinct from the AgentUiModule registered earlier.
        modules.add(UiModule.class);
        modules.add(DecoderModule.class);
        modules.add(DefaultApnModule.class);
        modules.add(GenericApnModule.class);
        modules.add(SamsungMdm1ApnModule.class);
        modules.add(SamsungMdm2ApnModule.class);
        modules.add(SupportModule.class);
        // The remaining same-package Samsung core modules form one inheritance chain:
        // SamsungMdm5Module extends SamsungMdm4Module, which extends SamsungMdm3Module, which
        // extends SamsungMdm2Module. All of them carry the module name samsung-core, as do
        // SamsungMdm1Module and its parent.
        modules.add(SamsungMdm3Module.class);
        modules.add(SamsungMdm4Module.class);
        modules.add(SamsungMdm5Module.class);
        modules.add(SamsungMdmV2DeviceAdminModule.class);
        modules.add(SamsungMdmV3DeviceAdminModule.class);
        modules.add(EnrollmentKickoffServiceModule.class);
        modules.add(ModelModule.class);
        modules.add(MdmModelModule.class);
        modules.add(VendorModelModule.class);
        // SamsungMdmModule is imported from the model package. Despite the similar name, it is not
        // one of the samsung-core modules of this package.
        modules.add(SamsungMdmModule.class);
        modules.add(FeatureReportModule.class);
        // Application control, package manager adapter, packager and installer removal modules
        // come next. The feature control family follows, split by enterprise level, Motorola MX
        // level, Samsung MDM level and vendor.
        modules.add(net.quaritor.mobicontrol.appcontrol.MotorolaApplicationControlModule.class);
        modules.add(net.quaritor.mobicontrol.appcontrol.AmazonAppManagerModule.class);
        modules.add(net.quaritor.mobicontrol.appcontrol.KyoceraAppManagerModule.class);
        modules.add(net.quaritor.mobicontrol.appcontrol.GenericPackageManagerAdapterModule.class);
        modules.add(net.quaritor.mobicontrol.appcontrol.DefaultPlusPackageManagerAdapterModule.class);
        modules.add(net.quaritor.mobicontrol.appcontrol.MotorolaPackageManagerAdapterModule.class);
        modules.add(net.quaritor.mobicontrol.packager.DefaultPackagerModule.class);
        modules.add(net.quaritor.mobicontrol.packager.PackagerModule.class);
        modules.add(net.quaritor.mobicontrol.installer.InstallerRemoveModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.Enterprise23FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.Enterprise40FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.MotorolaFeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.MotorolaMx134FeatureModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.MotorolaMx321FeatureModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.SamsungMdm1FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.SamsungMdm2FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.SamsungMdm21FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.SamsungMdm3FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.SamsungMdm4FeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.LgFeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.AmazonFeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.featurecontrol.KyoceraFeatureControlModule.class);
        modules.add(net.quaritor.mobicontrol.settingscontrol.SettingsControlModule.class);
        // Lockdown, browser, bookmark and shortcut modules come here, then location, geofence,
        // data collection, conditions, tasks, API service, reinforcement and logging.
        modules.add(net.quaritor.mobicontrol.lockdown.LockdownModule.class);
        modules.add(net.quaritor.mobicontrol.lockdown.EnterpriseLockdownModule.class);
        modules.add(net.quaritor.mobicontrol.lockdown.LgLockdownModule.class);
        modules.add(net.quaritor.mobicontrol.lockdown.SamsungMdm4LockdownModule.class);
        modules.add(net.quaritor.mobicontrol.browser.SamsungBrowserApplyModule.class);
        modules.add(net.quaritor.mobicontrol.browser.SamsungBrowserPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.browser.SamsungProxyBrowserPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.bookmark.SamsungBookmarkModule.class);
        modules.add(net.quaritor.mobicontrol.shortcut.MotorolaShortcutModule.class);
        modules.add(net.quaritor.mobicontrol.lbs.LbsModule.class);
        modules.add(net.quaritor.mobicontrol.geofence.GeofenceModule.class);
        modules.add(net.quaritor.mobicontrol.datacollection.DataCollectionModule.class);
        modules.add(net.quaritor.mobicontrol.datacollection.SamsungDataCollectionModule.class);
        modules.add(net.quaritor.mobicontrol.conditions.rules.ConditionsModule.class);
        modules.add(net.quaritor.mobicontrol.bb.f.tasks.TasksModule.class);
        modules.add(net.quaritor.mobicontrol.apiservice.ApiServiceModule.class);
        modules.add(net.quaritor.mobicontrol.reinforcement.ReinforcementModule.class);
        modules.add(net.quaritor.mobicontrol.logging.MdmLogModule.class);

        // Network-related modules follow: VPN per vendor, Wi-Fi access point and access rules,
        // firewall, network info and connection settings.
        modules.add(net.quaritor.mobicontrol.vpn.SamsungVpnModule.class);
        modules.add(net.quaritor.mobicontrol.vpn.AmazonVpnModule.class);
        modules.add(net.quaritor.mobicontrol.vpn.LgVpnModule.class);
        modules.add(net.quaritor.mobicontrol.wifi.ap.WifiApModule.class);
        modules.add(net.quaritor.mobicontrol.wifi.accessrule.SamsungWifiAccessRuleModule.class);
        modules.add(net.quaritor.mobicontrol.firewall.SamsungFirewallModule.class);
        modules.add(net.quaritor.mobicontrol.ap.netinfo.NetInfoModule.class);
        modules.add(net.quaritor.mobicontrol.connectionsettings.ConnectionSettingsModule.class);

        // Password policy modules for generic, Generic30, enterprise MDM and three Samsung MDM
        // levels, followed by the terms, content library and shield modules.
        modules.add(net.quaritor.mobicontrol.auth.GenericPasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.auth.Generic30PasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.auth.EnterpriseMdmPasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.auth.SamsungMdmV1PasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.auth.SamsungMdmV21PasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.auth.SamsungMdmV4PasswordPolicyModule.class);
        modules.add(net.quaritor.mobicontrol.tnc.TcModule.class);
        modules.add(net.quaritor.mobicontrol.content.ContentLibraryModule.class);
        modules.add(net.quaritor.mobicontrol.shield.ShieldModule.class);
        // Exchange email modules per vendor and Samsung MDM level, then the popimap package's
        // modules.
        modules.add(net.quaritor.mobicontrol.email.exchange.GenericExchangeModule.class);
        modules.add(net.quaritor.mobicontrol.email.exchange.SamsungExchangeModule.class);
        modules.add(net.quaritor.mobicontrol.email.exchange.SamsungMdm3ExchangeModule.class);
        modules.add(net.quaritor.mobicontrol.email.exchange.SamsungMdm4ExchangeModule.class);
        modules.add(net.quaritor.mobicontrol.email.exchange.LgExchangeModule.class);
        modules.add(net.quaritor.mobicontrol.email.popimap.SamsungEmailPolicyModule.class);
        // These two use their full package because the simple names SamsungMdm3Module and
        // SamsungMdm4Module already resolve to the core modules of this package. Written
        // unqualified, the email variants would be left out and the core ones would be added a
        // second time.
        modules.add(net.quaritor.mobicontrol.email.popimap.SamsungMdm3Module.class);
        modules.add(net.quaritor.mobicontrol.email.popimap.SamsungMdm4Module.class);
        modules.add(net.quaritor.mobicontrol.gcm.GcmModule.class);

		// Only registration happens in this method; no injector is built here.
		return modules;
	}
}
