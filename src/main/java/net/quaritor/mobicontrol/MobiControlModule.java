/*
 * Registers the installer's Guice bindings. It turns the Context, Handler and AgentConfig given to
 * the constructor into bound values, then maps interfaces for database access, signal conversion,
 * hardware and network info, file system, device administration, enrollment and UI helpers to
 * their implementations. Bindings marked Singleton give one shared instance per injector. Those
 * without a scope, such as HardwareInfo, MemoryInfo, NetworkInfoProvider, FileSystem and
 * CoreService, produce a new object at each injection. configure runs when the injector is built,
 * so values read from the Context are fixed from then on.
 */
package net.quaritor.mobicontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.core.CoreService;
import net.quaritor.core.DefaultCoreService;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminNotificationManager;
import net.quaritor.mobicontrol.admin.DefaultAdministrationManager;
import net.quaritor.mobicontrol.admin.DefaultDeviceAdminHelper;
import net.quaritor.mobicontrol.admin.DeviceAdmin;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.admin.DeviceAdminHelper;
import net.quaritor.mobicontrol.admin.DeviceAdminHelperProvider;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.admin.InstallerAdminNotificationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationListCollector;
import net.quaritor.mobicontrol.appcontrol.DeviceApplicationsListCollector;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage.helper.ManagedDatabaseConnection;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentForm;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.DefaultHardwareInfo;
import net.quaritor.mobicontrol.hardware.DefaultMemoryInfo;
import net.quaritor.mobicontrol.hardware.DefaultTelephonyInfo;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.hardware.signal.CdmaSignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.GsmSignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.LteSignalStrengthReceiver;
import net.quaritor.mobicontrol.hardware.signal.SignalStrengthConverter;
import net.quaritor.mobicontrol.hardware.signal.TdScdmaSignalStrengthReceiver;
import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.network.NetworkChangeListener;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.agent.PackageName;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.container.ContainerPolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.storage2.DefaultFileSystem;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.toast.ToastPresenter;
import net.quaritor.mobicontrol.ui.FakeAgentDownloaderHandler;
import net.quaritor.mobicontrol.ui.InstallerActivityControllerProvider;
import net.quaritor.mobicontrol.ui.swipe.UISwipeManager;

/**
 * The type MobiControl module.
 */
public class MobiControlModule extends AbstractModule {
    private final Context context;
    private final Handler handler;
    private final AgentConfig config;

    /**
     * Instantiates a new Mobi control module.
     *
     * @param context the context
     * @param handler the handler
     * @param config  the config
     */
    public MobiControlModule(Context context, Handler handler, AgentConfig config) {
        // Stores the arguments without checks. Guice rejects a null handler or config in
        // toInstance when the injector is built, and a null context fails at getPackageName.
        this.context = context;
        this.handler = handler;
        this.config = config;
    }

    @Override
    protected void configure() {
        // toInstance gives every injection point the very objects passed to the constructor; Guice
        // never creates its own Handler or AgentConfig.
        bind(Handler.class).toInstance(handler);
        bind(AgentConfig.class).toInstance(config);
        // Only injection points annotated with PackageName receive this string; a plain String
        // injection is unaffected. The Admin ComponentName names DeviceAdminAdapter inside that
        // same package.
        bind(String.class).annotatedWith(PackageName.class).toInstance(context.getPackageName());
        bind(ComponentName.class).annotatedWith(Admin.class).toInstance(new ComponentName(context, DeviceAdminAdapter.class));

        // One ManagedDatabaseConnection is shared by every consumer of DatabaseConnection in this
        // injector.
        bind(DatabaseConnection.class).to(ManagedDatabaseConnection.class).in(Singleton.class);

        // Contributes four singleton converters to an injectable Set of SignalStrengthConverter.
        // The set iterates in the order the bindings are added here.
        final Multibinder<SignalStrengthConverter> signalStrengthConverterBinder = Multibinder.newSetBinder(binder(), SignalStrengthConverter.class);
        signalStrengthConverterBinder.addBinding().to(LteSignalStrengthReceiver.class).in(Singleton.class);
        signalStrengthConverterBinder.addBinding().to(GsmSignalStrengthConverter.class).in(Singleton.class);
        signalStrengthConverterBinder.addBinding().to(TdScdmaSignalStrengthReceiver.class).in(Singleton.class);
        signalStrengthConverterBinder.addBinding().to(CdmaSignalStrengthConverter.class).in(Singleton.class);

        // These three are unscoped, so each injection builds a new implementation, while
        // TelephonyInfo is kept as one shared instance.
        bind(HardwareInfo.class).to(DefaultHardwareInfo.class);
        bind(MemoryInfo.class).to(DefaultMemoryInfo.class);
        bind(NetworkInfoProvider.class).to(DefaultNetworkInfo.class);
        bind(TelephonyInfo.class).to(DefaultTelephonyInfo.class).in(Singleton.class);

        bind(FileSystem.class).to(DefaultFileSystem.class);
        bind(NotificationMessageManager.class).in(Singleton.class);

        bind(EventJournal.class).in(Singleton.class);

        // The concrete DefaultDeviceAdminHelper is its own singleton, separate from the
        // DeviceAdminHelper interface. That interface resolves through DeviceAdminHelperProvider,
        // and Singleton scope means the provider's result is computed once per injector and
        // reused.
        bind(DefaultDeviceAdminHelper.class).in(Singleton.class);
        bind(DeviceAdminHelper.class).toProvider(DeviceAdminHelperProvider.class).in(Singleton.class);
        // Only BroadcastReceiver keys annotated with Admin resolve to DeviceAdmin.
        bind(BroadcastReceiver.class).annotatedWith(Admin.class).to(DeviceAdmin.class).in(Singleton.class);
        bind(DeviceAdministrationManager.class).to(DefaultAdministrationManager.class).in(Singleton.class);
        bind(AdminNotificationManager.class).to(InstallerAdminNotificationManager.class).in(Singleton.class);
        bind(Environment2.class).to(DefaultStoragePaths.class).in(Singleton.class);

        // The enrollment controller also comes from a provider and is cached as a singleton, like
        // the helper above.
        bind(BaseEnrollmentActivityController.class).toProvider(InstallerActivityControllerProvider.class).in(Singleton.class);
        bind(ApplicationListCollector.class).to(DeviceApplicationsListCollector.class).in(Singleton.class);
        bind(UISwipeManager.class).in(Singleton.class);
        bind(EnrollmentManager.class).in(Singleton.class);
        bind(EnrollmentForm.class).in(Singleton.class);
        bind(PolicyLookup.class).to(ContainerPolicyLookup.class).in(Singleton.class);
        bind(NetworkChangeListener.class).in(Singleton.class);

        bind(FakeAgentDownloaderHandler.class).in(Singleton.class);

        bind(ToastPresenter.class).in(Singleton.class);
        bind(ToastNotifier.class).in(Singleton.class);

        // Unscoped, so every injection of CoreService gets a fresh DefaultCoreService.
        bind(CoreService.class).to(DefaultCoreService.class);
    }
}
