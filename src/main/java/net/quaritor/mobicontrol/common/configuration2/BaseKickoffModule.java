/*
 * Collects the Guice bindings shared by both kickoff configurations: a presenter and a lifecycle
 * listener as per-injector singletons, three lookup maps keyed by KickoffType bound as ready-made
 * instances, two MapBinder tables that pick a processor factory per KickoffType and a transfer
 * handler per TransferProtocol, and two more singletons. Subclasses call configure() through super
 * and then add their own EnrollmentReadyCallback binding, which the base class never binds. Guice
 * gathers all bindings before it builds the injector, so the order of calls inside configure()
 * does not change the result.
 */
package net.quaritor.mobicontrol.common.configuration2;

import com.google.common.collect.ImmutableSet;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.apn.storage.ApnIdMappingStore;
import net.quaritor.mobicontrol.common.kickoff.download.FtpDownloadFactory;
import net.quaritor.mobicontrol.common.kickoff.download.HttpDownloadFactory;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;
import net.quaritor.mobicontrol.common.configuration.tasks.wifi.WifiConfigurationHandlerFactory;
import net.quaritor.mobicontrol.common.tasks.factory.ApplicationInstallTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.CertificateRegistryTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.CertificateStoreTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.CertificateTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.ClockTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.DeviceAdminTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.EventTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.FileStoreTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.PolicyTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.RootCertificateTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.ScheduledTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.SettingsClockTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.SettingsTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.WifiConfigTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.WifiStateTaskFactory;
import net.quaritor.mobicontrol.common.tasks.factory.WifiTaskFactory;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentLifecycleListener;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffPresenter;

/**
 * Package-private and abstract, so it is used only through its two subclasses in this package;
 * each of them binds EnrollmentReadyCallback to a different class, so installing both in one
 * injector would bind that key twice, and Guice would refuse to create the injector.
 */
abstract class BaseKickoffModule extends AbstractModule {

    @Override
    protected void configure() {
        // Singleton scope gives one KickoffPresenter per injector, shared by every class that
        // injects it.
        bind(KickoffPresenter.class).in(Singleton.class);
        // Bound so that its bus subscription is registered with the injector's receivers.
        bind(EnrollmentLifecycleListener.class).in(Singleton.class);

        configureKickoffMappings();
    }

    private void configureKickoffMappings() {
        // Every KickoffType constant has an entry, so a get on this map returns a label for any
        // type; a constant added to the enum without an entry here would get null. The map is a
        // mutable HashMap handed over by toInstance, so all consumers share this one object.
        final Map<KickoffType, Integer> kickoffLabels = new HashMap<>();
        kickoffLabels.put(KickoffType.UNKNOWN, StringResourceIds.item_unknown);
        kickoffLabels.put(KickoffType.WIFI802d_MOTOROLA, StringResourceIds.item_wifi_802d_motorola);
        kickoffLabels.put(KickoffType.WIFI, StringResourceIds.item_configuring_wifi);
        kickoffLabels.put(KickoffType.WIFI_ON_OFF, StringResourceIds.item_wifi_on_off);
        kickoffLabels.put(KickoffType.APN, StringResourceIds.item_configuring_apn);
        kickoffLabels.put(KickoffType.DEVICE_ADMIN, StringResourceIds.item_device_admin);
        kickoffLabels.put(KickoffType.RESOURCE_DOWNLOAD, StringResourceIds.item_resource_download);
        // ENROLLMENT_RESOURCE_DOWNLOAD reuses the RESOURCE_DOWNLOAD label, so the two types show
        // the same text.
        kickoffLabels.put(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD, StringResourceIds.item_resource_download);
        kickoffLabels.put(KickoffType.RESOURCE_INSTALL_APK, StringResourceIds.item_resource_install_apk);
        kickoffLabels.put(KickoffType.NETWORK_CONNECTION, StringResourceIds.item_connection);
        kickoffLabels.put(KickoffType.AGENT_ENROLLMENT, StringResourceIds.item_enrollment);
        kickoffLabels.put(KickoffType.AGENT_DOWNLOADING, StringResourceIds.item_downloading);
        kickoffLabels.put(KickoffType.AGENT_INSTALLING, StringResourceIds.item_installing);
        kickoffLabels.put(KickoffType.AGENT_START, StringResourceIds.item_agent_start);
        kickoffLabels.put(KickoffType.TIME_SYNCHRONIZATION, StringResourceIds.item_configuring_time_synchronization);
        kickoffLabels.put(KickoffType.TIME_ZONE, StringResourceIds.item_configuring_time_zone);
        kickoffLabels.put(KickoffType.STATIC_TIME, StringResourceIds.item_configuring_static_time_setting);
        // The anonymous TypeLiteral subclass keeps the full generic type, so the key is
        // Map<KickoffType, Integer>; an injection point must ask for that exact type, and the two
        // Map bindings below are separate keys because their value types differ.
        bind(new TypeLiteral<Map<KickoffType, Integer>>() {
        }).toInstance(kickoffLabels);

        // Kickoffs mapped to the kickoff they are grouped under
        Map<KickoffType, KickoffType> kickoffsGroups = new HashMap<>();
        // Only two types have a parent: get(AGENT_START) returns AGENT_ENROLLMENT, while get(WIFI)
        // or get(AGENT_INSTALLING) returns null, meaning the type stands on its own.
        kickoffsGroups.put(KickoffType.AGENT_DOWNLOADING, KickoffType.AGENT_ENROLLMENT);
        kickoffsGroups.put(KickoffType.AGENT_START, KickoffType.AGENT_ENROLLMENT);
        bind(new TypeLiteral<Map<KickoffType, KickoffType>>() {
        }).toInstance(kickoffsGroups);

        // Capabilities per kickoff type
        Map<KickoffType, Set<Capability>> requiredCapabilities = new HashMap<>();
        // Eight of the seventeen types are listed, each needing only VERSION_1; for the other
        // nine, such as DEVICE_ADMIN or TIME_ZONE, get returns null instead of an empty set, so
        // readers must handle null. The inner sets are immutable, though the outer map is not.
        requiredCapabilities.put(KickoffType.WIFI802d_MOTOROLA, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.WIFI, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.WIFI_ON_OFF, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.APN, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.RESOURCE_DOWNLOAD, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.RESOURCE_INSTALL_APK, ImmutableSet.of(Capability.VERSION_1));
        requiredCapabilities.put(KickoffType.AGENT_ENROLLMENT, ImmutableSet.of(Capability.VERSION_1));
        bind(new TypeLiteral<Map<KickoffType, Set<Capability>>>() {
        }).toInstance(requiredCapabilities);

        // MapBinder adds these entries to an injectable Map<KickoffType, ProcessorFactory>; each
        // key may be added only once, because Guice reports a duplicate key unless duplicates are
        // permitted. UNKNOWN is the only type without a factory here, so a lookup for it returns
        // null.
        MapBinder<KickoffType, ProcessorFactory> factoryBinder = MapBinder.newMapBinder(binder(), KickoffType.class, ProcessorFactory.class);
        factoryBinder.addBinding(KickoffType.APN).to(FileStoreTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.WIFI802d_MOTOROLA).to(WifiTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.WIFI_ON_OFF).to(WifiStateTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.WIFI).to(WifiConfigTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.DEVICE_ADMIN).to(DeviceAdminTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.AGENT_ENROLLMENT).to(RootCertificateTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.RESOURCE_DOWNLOAD).to(CertificateRegistryTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD).to(CertificateStoreTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.RESOURCE_INSTALL_APK).to(ApplicationInstallTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.AGENT_DOWNLOADING).to(SettingsTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.AGENT_INSTALLING).to(EventTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.NETWORK_CONNECTION).to(PolicyTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.TIME_SYNCHRONIZATION).to(ScheduledTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.TIME_ZONE).to(SettingsClockTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.AGENT_START).to(CertificateTaskFactory.class).in(Singleton.class);
        factoryBinder.addBinding(KickoffType.STATIC_TIME).to(ClockTaskFactory.class).in(Singleton.class);

        // HTTP and HTTPS both resolve to HttpDownloadFactory, so a change to that class affects
        // both schemes; a protocol not listed here has no entry in the injected map.
        MapBinder<TransferProtocol, TransferHandler> protocolBinder = MapBinder.newMapBinder(binder(), TransferProtocol.class, TransferHandler.class);
        protocolBinder.addBinding(TransferProtocol.HTTPS).to(HttpDownloadFactory.class).in(Singleton.class);
        protocolBinder.addBinding(TransferProtocol.HTTP).to(HttpDownloadFactory.class).in(Singleton.class);
        protocolBinder.addBinding(TransferProtocol.FTP).to(FtpDownloadFactory.class).in(Singleton.class);

        // One ApnIdMappingStore per injector, so every consumer in the same injector reads and
        // writes the same store.
        bind(ApnIdMappingStore.class).in(Singleton.class);

        // A single WifiConfigurationHandlerFactory per injector.
        bind(WifiConfigurationHandlerFactory.class).in(Singleton.class);

    }
}
