/*
 * Builds and drives the agent's Guice injector under Robolectric for the device tests. agent
 * returns the application's own injector after registering the device services the host lacks.
 * agentFor clears the out-of-app folders, registers the enterprise policy service and builds a new
 * injector through InstallerApplication with a selector fixed to one model. startFor calls agent,
 * then agentFor, then sends the three lifecycle messages in order. The remaining helpers run
 * scripts, write settings, record bus messages and poll conditions through that injector.
 */
package net.quaritor.mobicontrol.device;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.backup.IBackupManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.IContentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Looper;
import android.os.ServiceManager;

import com.google.common.base.Supplier;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.zalvidor.emdk.proxyframework.ISettingsService;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.InstallerApplication;
import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.SamsungMdmSelector;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.mdm.MdmInfo;
import net.quaritor.mobicontrol.model.selector.MdmSelector;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.FileUtils2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The agent as the program builds it, for the device part's tests: its own injector, or one built
 * the same way for a vendor's device model, and what its scripts, settings and bus show.
 */
public final class DeviceTestSupport {
    /**
     * Upper bound for await; with its 50 ms sleep that is about 200 polls.
     */
    public static final long WAIT_MS = 10000;

    private DeviceTestSupport() {
    }

    /**
     * The device's own activation of an admin, which the platform keeps hidden: the agent's silent
     * activation reaches the device policy state as the system's would.
     */
    @Implements(DevicePolicyManager.class)
    public static class ShadowSilentAdmin extends ShadowDevicePolicyManager {
        @Implementation
        protected void setActiveAdmin(final ComponentName admin, final boolean refreshing) {
            // The refreshing flag is dropped and the shadow's one-argument setter marks the admin
            // active, the same state an explicit activation leaves.
            setActiveAdmin(admin);
        }
    }

    /**
     * The platform binds an implicit service intent for an app that targets API 18, as the agent
     * does; the host refuses every implicit one.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowImplicitBind extends ShadowContextImpl {
        /**
         * Left empty so no intent is rejected, letting an implicit bind reach a binder registered
         * by addDeviceService.
         */
        @Override
        protected void validateServiceIntent(final Intent intent) {
        }
    }

    /**
     * The device's own service that an implicit bind to the action reaches (with {@link ShadowImplicitBind}).
     */
    public static void addDeviceService(final String action, final IBinder binder) {
        // The component's class name is the action itself, so each action gets its own
        // registration, and a bind with an intent carrying only that action receives the binder.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action), new ComponentName("com.zalvidor.emdk", action), binder);
    }

    /**
     * @return the calls that the Motorola device's settings service gets from now on: each call's
     * transaction code, then its first argument read as an int, if it has any
     */
    public static List<String> addMotorolaSettingsService() {
        // Calls may arrive on runInBackground's thread while the test thread reads the list, hence
        // a concurrent list.
        final List<String> calls = new CopyOnWriteArrayList<String>();
        addDeviceService(ISettingsService.class.getName(), new Binder() {
            @Override
            protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
                // Consumes the interface token, so the next read is the first argument; a call
                // made under another interface token throws here.
                data.enforceInterface(ISettingsService.class.getName());
                // A call with code 5 and an int argument 255 is recorded as "5 255"; a call with
                // code 24 and no arguments is recorded as "24".
                calls.add(code + (data.dataAvail() > 0 ? " " + data.readInt() : ""));
                // Every call succeeds and returns the int 1.
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        });
        return calls;
    }

    public static Injector agent() {
        // Registers first so the services exist before the injector and its policies look them up.
        addDeviceServices();
        return BaseApplication.getInjector();
    }

    /**
     * The device's backup and content (sync) services, which the host lacks and the feature policies
     * (and so every "apply") look up, and the Bluetooth permission the device grants at install.
     */
    private static void addDeviceServices() {
        // Registered only if absent, so repeated agent and agentFor calls in one test keep the
        // first proxy. Boolean methods answer false and all other methods answer null.
        if (ServiceManager.getService(Context.BACKUP_SERVICE) == null) {
            ShadowServiceManager.addBinderService(Context.BACKUP_SERVICE, IBackupManager.class, (IBackupManager) Proxy.newProxyInstance(
                    IBackupManager.class.getClassLoader(), new Class<?>[]{IBackupManager.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        }
        if (ServiceManager.getService(ContentResolver.CONTENT_SERVICE_NAME) == null) {
            // An int method cannot return null, because unboxing it would throw, so int methods
            // answer 0 here.
            ShadowServiceManager.addBinderService(ContentResolver.CONTENT_SERVICE_NAME, IContentService.class, (IContentService) Proxy.newProxyInstance(
                    IContentService.class.getClassLoader(), new Class<?>[]{IContentService.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null));
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
    }

    /**
     * Empties the folders that the agent keeps outside its app folder on a device (Motorola's
     * enterprise partition, the fixed app data path). The host machine keeps them between tests and
     * runs, so each device starts without them, as Robolectric gives each test a new app folder.
     */
    private static void newDevice(final String packageName) {
        // The last path depends on the package name; the first three are fixed.
        for (final String folder : new String[]{"/enterprise/usr", "/enterprise/device/settings/mdm/autoimport",
                "/enterprise/airbeam", "/data/data/" + packageName + "/app_tmp"}) {
            FileUtils2.deleteRecursively(folder);
        }
    }

    /**
     * @return an injector built by the program's own provider for a device with the given model
     */
    public static Injector agentFor(final DeviceModel model) {
        final Application application = RuntimeEnvironment.getApplication();
        // Clears the folders before anything is built, so this injector finds none of the previous
        // test's files.
        newDevice(application.getPackageName());
        addDeviceServices();
        // The Samsung device's policy service, which the Samsung modules take from the system.
        ((ShadowContextImpl) Shadow.extract(application.getBaseContext()))
                .setSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE, new EnterpriseDeviceManager(application));
        // createCoreFeature is overridden so the selector reports the given model. get() then
        // returns the injector the InstallerApplication builds.
        return new InstallerApplication(application, new Handler(Looper.getMainLooper())) {
            @Override
            protected MdmSelector createCoreFeature() {
                return new SamsungMdmSelector(new MdmInfo() {
                    @Override
                    public DeviceModel getMdm() {
                        return model;
                    }
                });
            }
        }.get();
    }

    /**
     * @return the agent for a device with the given model, started as the application starts its own
     */
    public static Injector startFor(final DeviceModel model) {
        // The application's own agent has started first and opened the settings database.
        agent();
        // Built after agent so the application's own agent already exists. The lifecycle messages
        // go only to this injector's bus, in the order pre-startup, startup, post-startup.
        final Injector injector = agentFor(model);
        for (final String lifecycle : new String[]{IntentActions.LIFECYCLE_PRE_STARTUP, IntentActions.LIFECYCLE_STARTUP, IntentActions.LIFECYCLE_POST_STARTUP}) {
            injector.getInstance(MessageBus.class).sendMessageSilently(lifecycle);
        }
        return injector;
    }

    public static CommandStatus run(final Injector injector, final String script) {
        // The executor receives null as its second argument; only the status of the result is
        // returned.
        return injector.getInstance(CommandExecutor.class).execute(injector.getInstance(ScriptParser.class).parse(script), null).getStatus();
    }

    /**
     * Runs the script off the main thread, as the agent runs the server's scripts, while the main
     * looper delivers the device's service connections.
     */
    public static CommandStatus runInBackground(final Injector injector, final String script) throws Exception {
        // The script runs on a new thread, while await idles the main looper on this thread so the
        // service connections the script waits for can be delivered.
        final FutureTask<CommandStatus> task = new FutureTask<CommandStatus>(() -> run(injector, script));
        new Thread(task).start();
        await(task::isDone);
        // Returns the script's status, or rethrows its exception wrapped in an ExecutionException.
        return task.get();
    }

    public static void set(final Injector injector, final String key, final String value) {
        // The key is parsed from a dotted name such as "PhoneLimits.IncomingCalls"; the value is
        // always stored as a string.
        injector.getInstance(SettingsStorage.class).setValue(StorageKey.parse(key), StorageValue.ofString(value));
    }

    public static ComponentName admin(final Injector injector) {
        // The admin component bound under the @Admin annotation.
        return injector.getInstance(Key.get(ComponentName.class, Admin.class));
    }

    /**
     * @return the messages the bus delivers to the destination from now on
     */
    public static List<Message2> record(final Injector injector, final String destination) {
        // receive may run off the test thread, so the list is concurrent; only messages sent after
        // registration are kept.
        final List<Message2> messages = new CopyOnWriteArrayList<Message2>();
        injector.getInstance(MessageBus.class).registerReceiver(destination, new MessageReceiver() {
            @Override
            public void receive(final Message2 message) {
                messages.add(message);
            }
        });
        return messages;
    }

    /**
     * Runs the main looper until the condition holds, for at most {@link #WAIT_MS}.
     */
    public static boolean await(final Supplier<Boolean> condition) throws InterruptedException {
        // The condition is checked before the deadline. A condition that is already true returns
        // at once without idling; a condition that turns true on the third check has run the
        // looper twice.
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return true;
    }
}
