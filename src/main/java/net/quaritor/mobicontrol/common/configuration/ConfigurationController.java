/*
 * Collects configuration tasks into a TaskGrouper, adds tasks the queued ones imply, and has
 * ConfigurationTaskBuilder turn the queue into a ConfigurationExecutor that runs them as a chain.
 * Subclasses supply createTaskList and may override createTasks for an id. Each start call clears
 * the shared queue, fills it, runs applyConfiguration, then starts a new executor. The lifecycle
 * methods only forward to that executor while one is present. The executor calls back through
 * ConfigurationCallback, which lands in clear.
 */
package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationController implements DeviceStateChecks {
    /**
     * Task kinds checked by checkNetwork; when the queue's groups pass allGroupsIn for this set, a
     * NETWORK_CONNECTION task is added.
     */
    private static final Set<KickoffType> networkCommands = Sets
            .newHashSet(KickoffType.WIFI, KickoffType.WIFI802d_MOTOROLA, KickoffType.WIFI_ON_OFF, KickoffType.APN);

    private final DeviceAdministrationManager adminManager;
    private final ConfigurationTaskBuilder builder;
    private final AgentConfiguration deviceInfo;
    /**
     * Reused across runs: each start call clears it before filling it, and clear empties it again.
     */
    private final TaskGrouper taskQueue;
    /**
     * Present only from startExecution until clear; every lifecycle method below does nothing
     * while it is absent.
     */
    private Optional<ConfigurationExecutor> executor = Optional.absent();

    public ConfigurationController(@NotNull Map<KickoffType, KickoffType> aliases,
                                   @NotNull Map<KickoffType, ProcessorFactory> processorFactories,
                                   @NotNull Map<KickoffType, Set<Capability>> requiredCapabilities,
                                   @NotNull AgentConfiguration deviceInfo,
                                   @NotNull DeviceAdministrationManager adminManager,
                                   @NotNull ExecutorService executorService, @NotNull MessageBus messageBus,
                                   @NotNull LogDispatcher logger) {
        this.deviceInfo = deviceInfo;
        this.adminManager = adminManager;
        // One builder serves every run of this controller and shares its services with each
        // executor it makes.
        builder = new ConfigurationTaskBuilder(aliases, processorFactories, requiredCapabilities, executorService,
                messageBus, logger);
        taskQueue = new TaskGrouper(processorFactories);
    }

    /**
     * Lists each chain node of the running executor as an [id, type] pair; an immutable empty list
     * when nothing runs.
     */
    @Override
    public Collection<Object[]> getEntries() {
        final Collection<Object[]> data;
        if (executor.isPresent()) {
            data = new ArrayList<>();
            for (ChainNode node : executor.get().getTasks()) {
                data.add(new Object[]{node.getId(), node.getType()});
            }
        } else {
            data = Collections.emptyList();
        }
        return data;
    }

    @Override
    public final void startTasksFor(String id, Reporter reporter) {
        // Id-specific tasks go in before the general list, and both go in before the implied
        // tasks, since applyConfiguration inspects what is already queued.
        taskQueue.clear();
        applyTaskList(createTasks(id));
        applyTaskList(createTaskList());
        applyConfiguration(taskQueue);
        startExecution(reporter);
    }

    @Override
    public final void startTasks(Reporter reporter) {
        taskQueue.clear();
        applyTaskList(createTaskList());
        applyConfiguration(taskQueue);
        startExecution(reporter);
    }

    @Override
    public final void begin() {
        // Forwards to startRollback, which applies the executor's nextNode.
        if (executor.isPresent()) {
            executor.get().startRollback();
        }
    }

    @Override
    public final void stop() {
        // Only sets the executor's paused flag; the job already submitted keeps running.
        if (executor.isPresent()) {
            executor.get().markPaused();
        }
    }

    @Override
    public final void pause() {
        // Clears the pause flag; the executor moves on only if its current job has already
        // reported done.
        if (executor.isPresent()) {
            executor.get().unpause();
        }
    }

    @Override
    public final void resume() {
        // Submits a stop runnable for the current processor, then a rollback runnable for every
        // chain node.
        if (executor.isPresent()) {
            executor.get().finish();
        }
    }

    @Override
    public final void clear() {
        // Also reached through ConfigurationCallback when the executor reports failure;
        // terminating the old executor makes its guarded methods do nothing and releases its
        // message receivers.
        if (executor.isPresent()) {
            taskQueue.clear();

            ConfigurationExecutor old = executor.get();
            old.terminate();
            executor = Optional.absent();
        }
    }

    @Override
    public final boolean isRunning() {
        return executor.isPresent();
    }

    @Override
    public final boolean isPaused() {
        // No executor counts as not paused but stopped.
        return executor.isPresent() ? executor.get().isPaused() : false;
    }

    @Override
    public final boolean isStopped() {
        return executor.isPresent() ? executor.get().isStopped() : true;
    }

    @Override
    public void applyTasks(Task... configList) {
        taskQueue.routeAll(configList);
    }

    @Override
    public void applyTaskList(@NotNull Collection<Task> list) {
        // An empty list is skipped, so routeAll is never called with zero tasks.
        if (!list.isEmpty()) {
            Task[] configList = list.toArray(new Task[list.size()]);
            applyTasks(configList);
        }
    }

    protected abstract Collection<Task> createTaskList();

    /**
     * Adds nothing for an id unless a subclass overrides it.
     */
    protected Collection<Task> createTasks(String id) {
        return Collections.emptyList();
    }

    protected void applyConfiguration(final TaskGrouper queue) {
        // Device admin is checked first, so it sees only the caller's tasks, not the
        // NETWORK_CONNECTION or RESOURCE_INSTALL_APK tasks the next two checks may add.
        checkDeviceAdmin();
        checkNetwork(queue);
        checkApkInstall(queue);
    }

    private void startExecution(Reporter reporter) {
        // The callback and the executor field are set before start: if start fails at once,
        // notifyFailure reaches clear, which must find this executor to terminate it.
        ConfigurationExecutor newExecutor = builder.build(taskQueue, reporter);
        newExecutor.setCallback(new ConfigurationCallback(this));
        executor = Optional.of(newExecutor);
        newExecutor.start();
        reporter.reset();
    }

    private void checkDeviceAdmin() {
        // A null vendor becomes absent, and needsDeviceAdmin then returns false.
        Optional<Vendor> vendorName = Optional.fromNullable(deviceInfo.getDetectedConfiguration().getVendor());
        // A DEVICE_ADMIN task is added only when admin is inactive and some queued task's kind
        // needs it for this vendor.
        if (!adminManager.isAdminActive() && needsDeviceAdmin(taskQueue.getGroupedItems(), vendorName)) {
            Task deviceAdminInfo = Task.of(KickoffType.DEVICE_ADMIN);
            applyTasks(deviceAdminInfo);
        }
    }

    private void checkApkInstall(final TaskGrouper queue) {
        Collection<Task> totalItems = new ArrayList<>();
        // Only ENROLLMENT_RESOURCE_DOWNLOAD tasks are scanned, copied into a new list.
        totalItems.addAll(queue.getItems(KickoffType.ENROLLMENT_RESOURCE_DOWNLOAD));
        // firstMatch is called for the matcher's side effect of queueing the install task; its
        // result is discarded.
        LazyIterable.of(totalItems).firstMatch(new Matcher2<Task>() {
            @Override
            public Boolean f(Task task) {
                String[] parts = task.getArgs();
                for (String part : parts) {
                    // Lower-casing with Locale.ENGLISH makes the match case-insensitive whatever
                    // the device locale, so an argument such as Setup.APK matches and queues
                    // RESOURCE_INSTALL_APK.
                    if (part.toLowerCase(Locale.ENGLISH).contains(".apk")) {
                        applyTasks(Task.of(KickoffType.RESOURCE_INSTALL_APK));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void checkNetwork(final TaskGrouper queue) {
        if (queue.allGroupsIn(networkCommands)) {
            applyTasks(Task.of(KickoffType.NETWORK_CONNECTION));
        }
    }

    private static boolean needsDeviceAdmin(Collection<List<Task>> commands, final Optional<Vendor> vendorName) {
        return vendorName.isPresent() && LazyIterable.of(commands).anyMatch(new Matcher2<List<Task>>() {
            @Override
            public Boolean f(List<Task> config) {
                return isDeviceAdminNeeded(config, vendorName.get());
            }
        });
    }

    /**
     * True when any task's KickoffType reports that device admin is needed for this vendor.
     */
    static boolean isDeviceAdminNeeded(Collection<Task> configurations, final Vendor vendorName) {
        return LazyIterable.of(configurations).anyMatch(new Matcher2<Task>() {
            @Override
            public Boolean f(Task item) {
                return item.getKickoffType().isDeviceAdminNeeded(vendorName);
            }
        });
    }
}
