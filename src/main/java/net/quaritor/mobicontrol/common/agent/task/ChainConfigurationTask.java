/*
 * Runs an ordered set of tasks one after another, held as a singly linked list of ChainLink nodes
 * built from the map given at construction. processWith stores the outer controller and context,
 * calls begin, then starts the first link. Each link runs with a fresh ChainCallback, whose end()
 * or cancel() calls executeNext to move on. currentLink is the shared cursor: it is absent before
 * the start and after the last link ends, and receive reads it to route bus messages to the
 * running task. process and processAll instead walk every link in turn, synchronously, without
 * touching the cursor.
 */
package net.quaritor.mobicontrol.common.agent.task;

import com.google.common.base.Optional;

import java.util.Map;
import java.util.Queue;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * These are the actions whose messages this task subscribes to, and receive passes each one on to
 * the current link's task.
 */
@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.enrollment.DOWNLOAD"),
        @ActionFilter("net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE"),
        @ActionFilter("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED"),
        @ActionFilter("net.quaritor.mobicontrol.AGENT_CERTIFICATE"),
        @ActionFilter("net.quaritor.mobicontrol.INSTALLER_START_NEW_AGENT"),
        @ActionFilter("net.quaritor.mobicontrol.enrollment.FAIL"),
        @ActionFilter("net.quaritor.mobicontrol.INSTALLER_FAILED_TO_INSTALL_AGENT"),
        @ActionFilter("net.sotimobicontrol.ui.AGENT_ACTIVE"),
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnableCanceled"),
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnableSuccess"),
        @ActionFilter("net.quaritor.mobicontrol.enrollment.START"),
        @ActionFilter("net.quaritor.mobicontrol.enrollment.END"),
        @ActionFilter("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
        @ActionFilter("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION"),
        @ActionFilter("net.quaritor.mobicontrol.EVENT_CANCEL"),
        @ActionFilter("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION")
})
public class ChainConfigurationTask extends BaseTask {
    private final ChainLink firstLink;

    // Package-private because ChainCallback reads and resets it, and it points at the link now
    // running.
    Optional<ChainLink> currentLink = Optional.absent();

    private Attributes attributes;
    private JobController chainCallback;
    private TaskExecutor taskExecutor;
    private final LogDispatcher logger;

    public ChainConfigurationTask(final Map<MessageProcessor, String[]> tasks, final EventJournal eventJournal, final LogDispatcher logger) {
        super(eventJournal);
        this.logger = logger;
        // This is null when the map is empty, and then processWith runs no task.
        firstLink = buildChain(tasks);
    }

    // Links follow the map's own iteration order, so the chain order depends on the Map
    // implementation passed in. Map keys are unique, so one task object cannot appear twice in a
    // chain.
    private ChainLink buildChain(final Map<MessageProcessor, String[]> tasks) {
        ChainLink first = null;
        ChainLink last = null;

        for (Map.Entry<MessageProcessor, String[]> entry : tasks.entrySet()) {
            final MessageProcessor task = entry.getKey();
            final String[] args = entry.getValue();
            ChainLink newLink = new ChainLink(task, args);
            // The first entry becomes both head and tail, and later entries are appended after the
            // current tail.
            if (first == null) {
                last = newLink;
                first = newLink;
            } else {
                last.setNext(newLink);
                last = newLink;
            }
        }

        return first;
    }

    @Override
    public void processWith(@NotNull final Queue<String> arguments,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController chainCallback,
                            @NotNull final TaskExecutor taskExecutor) {
        this.attributes = attributes;
        this.chainCallback = chainCallback;
        this.taskExecutor = taskExecutor;

        // begin reaches the outer controller before the first link starts, so it comes before any
        // report from the chain.
        chainCallback.begin();

        executeNext();
    }

    // Moves the cursor one link on, or to the first link when the cursor is absent, and runs that
    // link. With links A and B the cursor goes from absent to A, then from A to B, then from B to
    // absent with nothing run. A call after that would start again from A.
    void executeNext() {
        if (currentLink.isPresent()) {
            currentLink = Optional.fromNullable(currentLink.get().getNext());
        } else {
            currentLink = Optional.fromNullable(firstLink);
        }

        if (currentLink.isPresent()) {
            runTask(currentLink.get().getTask(),
                    currentLink.get().getArgs(),
                    attributes,
                    chainCallback,
                    taskExecutor);
        }
    }

    private void runTask(final MessageProcessor task,
                         final String[] args,
                         final Attributes attributes,
                         final JobController chainCallback,
                         final TaskExecutor taskExecutor) {

        // The outer arguments queue is not used here, because each link runs with the args stored
        // in it when the chain was built.
        final Queue<String> arguments = QueueUtils.toQueue(args);

        try {
            // Wrapping the outer controller in a new ChainCallback is what makes this link's end()
            // advance the chain instead of ending the job.
            task.processWith(arguments, attributes, new ChainCallback(this, chainCallback), taskExecutor);
        } catch (final Exception e) {
            // A task that throws is logged and warned about, and the chain reports it as its
            // failure, as the executor does for a task that throws.
            logger.errorWithCause("[ChainConfigurationTask][doExecute] - ", e);
            logWarning(StringResourceIds.str_failure_unexpected, e.getMessage());
            // The cursor is left on the failing link, so the chain does not move on after a throw.
            chainCallback.reportError(FailureType.TEMPORARY, StringResourceIds.str_failure_unexpected, e.getMessage());
        }
    }

    @Override
    public void process(@NotNull final Queue<String> arguments, @NotNull final Attributes attributes) {
        // Runs every link's process in chain order, each with its own argument queue. A link that
        // throws is logged and the loop continues with the next one.
        if (firstLink != null) {
            for (ChainLink link = firstLink; link != null; link = link.getNext()) {
                final MessageProcessor task = link.getTask();
                try {
                    task.process(QueueUtils.toQueue(link.getArgs()), attributes);
                } catch (final Exception e) {
                    logger.errorWithCause("[ChainConfigurationTask][cancel] - ", e);
                    logWarning(StringResourceIds.str_failure_unexpected, e.getMessage());
                }
            }
        }
    }

    @Override
    public void processAll(@NotNull final Queue<String> arguments, @NotNull final Attributes attributes) {
        // Same walk as process but calling processAll on each link, so one failing link does not
        // stop the others.
        if (firstLink != null) {
            for (ChainLink link = firstLink; link != null; link = link.getNext()) {
                final MessageProcessor task = link.getTask();
                try {
                    task.processAll(QueueUtils.toQueue(link.getArgs()), attributes);
                } catch (final Exception e) {
                    logger.errorWithCause("[ChainConfigurationTask][rollback] - ", e);
                    logWarning(StringResourceIds.str_failure_unexpected, e.getMessage());
                }
            }
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // A message is dropped when no link is running or when the running task is not a
        // MessageReceiver.
        if (currentLink.isPresent()) {
            MessageProcessor processor = currentLink.get().getTask();
            if (processor instanceof MessageReceiver) {
                ((MessageReceiver) processor).receive(message);
            }
        }
    }
}
