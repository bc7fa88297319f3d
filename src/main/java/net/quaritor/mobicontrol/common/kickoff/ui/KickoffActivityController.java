/*
 * Owns the list of configuration items for the kickoff screen and ties it to the device-state
 * processor, the "install" command group, the scanner and one notification. The item list is built
 * lazily from processor.getEntries, and each item starts IDLE. A KickoffProcessListener created in
 * startProcess receives task reports, looks items up by name, and changes them through
 * setItemState, setItemInfo and setItemError. Each of those setters ends in refreshAdapter. A
 * KickoffUiCallbacks must be attached with attachCallback before the adapter exists or any UI
 * refresh takes effect; until then callback is absent and refreshes do nothing. Subscribed
 * messages can reset the list or trigger a retry.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.DeviceStateChecks;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.notification.Notification2;
import net.quaritor.mobicontrol.notification.NotificationBuilder;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public abstract class KickoffActivityController {

    /**
     * One id is used both to post and to cancel the progress notification, so clearNotification
     * removes the one that showNotification posted.
     */
    @ApiMarker
    static final int NOTIFICATION_ID = 680740248;
    final LogDispatcher logger;
    final DeviceStateChecks processor;
    final Context context;
    final Map<KickoffType, Integer> commandTitles;
    final EventJournal eventLog;
    /**
     * Absent until attachCallback. The UI-facing paths here check it first, but the TaskExecutor
     * in KickoffProcessListener calls get on it directly.
     */
    Optional<KickoffUiCallbacks> callback;
    /**
     * Null until attachCallback builds it, which is why the refresh runnable checks it.
     */
    KickoffAdapter adapter;
    /**
     * Accessed through the synchronized getItems. The adapter keeps its own list holding the same
     * item references.
     */
    private final List<ConfigurationItem> items = new ArrayList<ConfigurationItem>();
    private final NotificationMessageManager notifier;
    private final CommandManager commandManager;
    private final HardwareInfoCache scanner;

    @Inject
    public KickoffActivityController(@NotNull DeviceStateChecks processor, @NotNull NotificationMessageManager notifier,
                                     @NotNull Context context,
                                     @NotNull Map<KickoffType, Integer> commandTitles, @NotNull CommandManager commandManager,
                                     @NotNull EventJournal eventLog,
                                     @NotNull HardwareInfoCache scanner, @NotNull LogDispatcher logger) {

        this.processor = processor;
        this.notifier = notifier;
        this.context = context;
        this.commandTitles = commandTitles;
        this.eventLog = eventLog;
        this.commandManager = commandManager;
        this.scanner = scanner;
        this.logger = logger;
        this.callback = Optional.absent();
    }

    /**
     * Matches items whose name equals the given one; findItem uses it to locate the item a task
     * report refers to. The item's name is the receiver of equals, so a null argument matches
     * nothing.
     */
    private static Matcher2<ConfigurationItem> createNameFilter(final String name) {
        return new Matcher2<ConfigurationItem>() {
            @Override
            public Boolean f(final ConfigurationItem t) {
                return t.getName().equals(name);
            }
        };
    }

    public boolean isProcessing() {
        return processor.isPaused();
    }

    /**
     * Calls stop on the processor and pauses the "install" command group. resume is the
     * counterpart and uses the same "install" key.
     */
    public void pause() {
        processor.stop();
        commandManager.pause("install");
    }

    public void resume() {
        processor.pause();
        commandManager.resume("install");
    }

    /**
     * The processor is stopped before the items are cleared, so no running task reports into a
     * list being emptied. The refresh that follows makes the adapter call getItems, which rebuilds
     * the list from whatever processor.getEntries returns at that moment.
     */
    public void reset() {
        logger.debug("[KickoffActivityController][reset]");
        processor.resume();
        processor.clear();
        getItems().clear();
        refreshAdapter();
        // Cleans the same "install" key used by pause and resume, then cancels the progress
        // notification.
        commandManager.clean("install");
        clearNotification();
    }

    public void showNotification(final Activity activity) {
        final NotificationBuilder builder = Notification2.builder().
                setId(NOTIFICATION_ID).setText("Configuration in progress").setIntent(new Intent(context, activity.getClass()));
        notifier.showNotification(builder.build());
    }

    public void clearNotification() {
        notifier.cancelNotification(NOTIFICATION_ID);
    }

    /**
     * Replaces any earlier callback and builds a new adapter bound to the callback's context. The
     * adapter is then filled at once, so the list shows the current items.
     */
    public void attachCallback(final KickoffUiCallbacks callback) {
        this.callback = Optional.of(callback);
        if (getCallback().isPresent()) {
            adapter = new KickoffAdapter(getCallback().get().getContext(), this, commandTitles, logger);
            adapter.refresh();
        }
    }

    /**
     * An agent-active message discards the current item list and progress through reset.
     */
    @Subscribe(@ActionFilter("net.sotimobicontrol.ui.AGENT_ACTIVE"))
    public void onAgentActive() {
        reset();
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.AGENT_CERTIFICATE"))
    public void onRetryMessage(final Message2 message) {
        logger.debugf("[KickoffActivityController][retryMessage] %s", message);
        // Only a message whose extras carry success=true leads to a retry; any other certificate
        // message is just logged.
        if (message.getExtras().getBoolean("success")) {
            retryConfiguration();
        }
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
    public void onWipeMessage(final Message2 message) {
        logger.debug("[KickoffActivityController][wipeMessage] clearing configurationManager");
        reset();
    }

    /**
     * Both the certificate message and a row's retry button call this. It delegates to
     * pauseProcess, which acts only when the processor reports it is running.
     */
    public void retryConfiguration() {
        logger.debug("[KickoffActivityController][retryConfiguration]");
        pauseProcess();
    }

    public void start() {
        startProcess();
    }

    public KickoffAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the first item, in list order, whose state is ERROR, or absent if no item has
     * failed.
     */
    public Optional<ConfigurationItem> findFirstError() {
        return FluentIterable.from(getItems()).firstMatch(new Matcher2<ConfigurationItem>() {
            @Override
            public Boolean f(final ConfigurationItem item) {
                return item.getListener() == TaskState.ERROR;
            }
        });
    }

    /**
     * Adapter updates go through the callback's runOnUiThread, and with no callback attached
     * nothing is scheduled. The null check inside the runnable covers the gap in attachCallback
     * between setting the callback and building the adapter.
     */
    public void refreshAdapter() {
        if (getCallback().isPresent()) {
            logger.debug("[KickoffActivityController][updateKickoffAdapter]");
            getCallback().get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            });
        }
    }

    /**
     * pauseScanning calls stopScanner, whereas stopScanning below calls shutdownScanner; both log
     * the same tag.
     */
    public void pauseScanning() {
        logger.debug("[KickoffActivityController][stopScaner]");
        scanner.stopScanner();
    }

    public void stopScanning() {
        logger.debug("[KickoffActivityController][stopScaner]");
        scanner.shutdownScanner();
    }

    public final Optional<KickoffUiCallbacks> getCallback() {
        return callback;
    }

    /**
     * Builds the list on first use, and again whenever it is empty, such as after reset. If
     * processor.getEntries yields nothing, the list stays empty and every call retries the build.
     * The method is synchronized so concurrent first calls do not add the entries twice.
     */
    protected synchronized List<ConfigurationItem> getItems() {
        if (items.isEmpty()) {
            items.addAll(buildItems());
        }
        return items;
    }

    public final DeviceStateChecks getProcessor() {
        return processor;
    }

    /**
     * Starts on a new thread so processor.startTasks never blocks the caller. A running processor is
     * not started again.
     */
    protected void startProcess() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!processor.isRunning()) {
                    // Each start gets a fresh listener bound to this controller, and it receives
                    // that run's task reports.
                    processor.startTasks(new KickoffProcessListener(KickoffActivityController.this));
                }
            }
        });
        thread.start();
    }

    protected void pauseProcess() {
        // Calls begin on a background thread, and only if the processor reports it is running;
        // otherwise the call does nothing.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (processor.isRunning()) {
                    processor.begin();
                }
            }
        });
        thread.start();
    }

    private List<ConfigurationItem> buildItems() {
        // Each entry is an Object[] with the item name at index 0 and its KickoffType at index 1.
        // An entry of any other shape throws ClassCastException.
        return FluentIterable.from(processor.getEntries()).transform(new Function2<ConfigurationItem, Object[]>() {
            @Override
            public ConfigurationItem f(Object[] type) {
                return new ConfigurationItem((String) type[0], (KickoffType) type[1], TaskState.IDLE);
            }
        }).toUnmodifiableList();
    }

    /**
     * The three setters change the shared item in place, which the adapter sees because its copy
     * holds the same references. They then schedule a refresh.
     */
    void setItemState(ConfigurationItem item, TaskState state) {
        item.setListener(state);
        refreshAdapter();
    }

    void setItemInfo(ConfigurationItem item, int resId, String... args) {
        item.setProgress(resId, args);
        refreshAdapter();
    }

    /**
     * State and result are both set before the single refresh, so the row never renders ERROR
     * without its result code and text.
     */
    void setItemError(ConfigurationItem item, FailureType resId, TaskState state, int resultArg, String... resultArgs) {
        item.setListener(state);
        item.setResult(resId, resultArg, resultArgs);
        refreshAdapter();
    }

    /**
     * Returns the first item with this name, so later duplicates are never found; an unknown name
     * gives absent.
     */
    Optional<ConfigurationItem> findItem(final String name) {
        return FluentIterable.from(getItems()).firstMatch(createNameFilter(name));
    }
}
