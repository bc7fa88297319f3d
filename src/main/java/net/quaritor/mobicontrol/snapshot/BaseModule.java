/*
 * Guice module that makes a single PackagesSnapshotItem the SnapshotSession for the whole
 * injector. It also fills a String-to-SnapshotItem map binder with the items every device reports.
 * Each entry's key is the name the item is registered under. The resulting map is the Map<String,
 * SnapshotItem> that the session's constructor takes and that commit() walks to collect the
 * snapshot.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.agent.snapshot.BuildSnapshotItem;
import net.quaritor.mobicontrol.agent.snapshot.VersionSnapshotItem;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The device snapshot: the session that collects it with the downloaded packages, and the items
 * every device reports. The "snapshot" modules extend it with the OS type and method id.
 */
@ModuleName("snapshot")
public class BaseModule extends BindingModule {

    @Override
    protected void configure() {
        // The session is a singleton so every caller shares one snapshot map. Without it, each
        // injection point would get its own session, and a commit through one would not be seen
        // through another.
        bind(SnapshotSession.class).to(PackagesSnapshotItem.class).in(Singleton.class);

        // Guice's MapBinder fails on two bindings under one key unless duplicates are permitted on
        // the binder, so each key constant must be distinct.
        final MapBinder<String, SnapshotItem> items = getSnapshotItemBinder();
        // Items are bound by class, so Guice builds them and injects their dependencies. No scope
        // is set here, so each class keeps whatever scope it declares.
        items.addBinding(BuildSnapshotItem.BUILD_KEY).to(BuildSnapshotItem.class);
        items.addBinding(VersionSnapshotItem.VERSION_KEY).to(VersionSnapshotItem.class);
        items.addBinding(AdminSecurityStatusItem.KEY).to(AdminSecurityStatusItem.class);
        items.addBinding(CarrierItem.KEY).to(CarrierItem.class);
        items.addBinding(CellSignalItem.KEY).to(CellSignalItem.class);
        items.addBinding(ConnectionStatusItem.KEY).to(ConnectionStatusItem.class);
        items.addBinding(DeviceIdItem.KEY).to(DeviceIdItem.class);
        items.addBinding(DeviceNameItem.KEY).to(DeviceNameItem.class);
        items.addBinding(FreeExternalSnapshotItem.FREE_EXTERNAL).to(FreeExternalSnapshotItem.class);
        items.addBinding(FreeMemItem.KEY).to(FreeMemItem.class);
        items.addBinding(FreeSdItem.KEY).to(FreeSdItem.class);
        items.addBinding(FreeSpaceItem.KEY).to(FreeSpaceItem.class);
        items.addBinding(HardwareSerialItem.KEY).to(HardwareSerialItem.class);
        items.addBinding(IccidItem.KEY).to(IccidItem.class);
        items.addBinding(ImsiItem.KEY).to(ImsiItem.class);
        items.addBinding(InRoamingItem.KEY).to(InRoamingItem.class);
        items.addBinding(InfoSnapshotItem.INFO).to(InfoSnapshotItem.class);
        items.addBinding(IpAddressItem.IP_KEY).to(IpAddressItem.class);
        items.addBinding(LogonTimeItem.KEY).to(LogonTimeItem.class);
        items.addBinding(MacAddressItem.KEY).to(MacAddressItem.class);
        items.addBinding(MsgServiceIdItem.KEY).to(MsgServiceIdItem.class);
        items.addBinding(OemVersionItem.KEY).to(OemVersionItem.class);
        items.addBinding(OsTypeItem.KEY).to(OsTypeItem.class);
        items.addBinding(OsVersionItem.KEY).to(OsVersionItem.class);
        items.addBinding(PasscodeComplianceItem.KEY).to(PasscodeComplianceItem.class);
        items.addBinding(PhoneNumberItem.KEY).to(PhoneNumberItem.class);
        items.addBinding(PlatformSnapshotItem.PLATFORM).to(PlatformSnapshotItem.class);
        items.addBinding(ProcessorItem.KEY).to(ProcessorItem.class);
        items.addBinding(ProcessorTypeItem.KEY).to(ProcessorTypeItem.class);
        items.addBinding(ProgramListItem.KEY).to(ProgramListItem.class);
        items.addBinding(RssiItem.KEY).to(RssiItem.class);
        items.addBinding(SsidItem.KEY).to(SsidItem.class);
        items.addBinding(TotalExternalSnapshotItem.TOTAL_EXTERNAL).to(TotalExternalSnapshotItem.class);
        items.addBinding(TotalMemItem.KEY).to(TotalMemItem.class);
        items.addBinding(TotalSdItem.KEY).to(TotalSdItem.class);
        items.addBinding(TotalSpaceItem.KEY).to(TotalSpaceItem.class);
        items.addBinding(TypeItem.KEY).to(TypeItem.class);
    }
}
