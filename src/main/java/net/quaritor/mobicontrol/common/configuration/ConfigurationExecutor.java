/*
 * Runs a linked chain of ChainNodes one node at a time on an ExecutorService. Each applied node
 * gets a MessageProcessor from its factory and a TaskCallbackImpl as its JobController;
 * ExecuteTaskRunnable runs the processor, and the callback reports back through the
 * package-private log and notify methods. Two cursors exist: rollbackNode follows getPrevious
 * links and is used by rollback, while nextNode follows getNext alias links and is used by
 * startRollback. The paused and stopped flags gate every advance, and terminate sets stopped for
 * good. Failure and the end of the chain go to the reporter and to the Resettable callback.
 */
package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.ReceiverRegistry;

import org.jetbrains.annotations.NotNull;

class ConfigurationExecutor {
    final ExecutorService executorService;
    final LogDispatcher logger;
    final Optional<Reporter> reporter;

    /**
     * One Attributes instance shared by every runnable this executor submits.
     */
    private final Attributes attributes = new Attributes();
    /**
     * Guards the pair currentJob and currentTask when applyNextConfiguration sets them, and
     * currentJob when isCurrentJobDone reads it.
     */
    private final Object lock = new Object();
    private final Map<KickoffType, ProcessorFactory> processorFactories;
    private final ReceiverRegistry messageRegistry;
    /**
     * Processors registered as message receivers, at most one per kind; concurrent because job
     * callbacks and terminate both change it.
     */
    private final Map<KickoffType, MessageProcessor> activeProcessors = new ConcurrentHashMap<>();
    private final ChainNode firstNode;
    /**
     * Chain nodes from firstNode along getPrevious links, fixed at construction.
     */
    private final List<ChainNode> nodes;

    /**
     * Node whose job may still report; isCurrent compares against it, and logWarning and terminate
     * null it so that later reports are ignored.
     */
    private ChainNode currentTask;
    /**
     * Applied by startRollback; set to the applied node's getNext target, or to the node itself
     * when it has none.
     */
    private ChainNode nextNode;
    /**
     * Applied by rollback; starts at firstNode, then becomes the applied node's getPrevious, or
     * null after the last node.
     */
    private ChainNode rollbackNode;
    /**
     * Last failure kind from logEventWithDetails, handed to the reporter on notifyFailure.
     */
    private Optional<FailureType> failureType;
    private Optional<Resettable> callback = Optional.absent();
    /**
     * Volatile so that a change made on one thread, such as by terminate, is seen by runnables on
     * the executor service.
     */
    private volatile boolean stopped;
    private volatile boolean paused;

    /**
     * Processor of the last applied node; stopJob sends it the stop runnable.
     */
    private MessageProcessor processor;
    private JobController currentJob;

    public ConfigurationExecutor(@NotNull ExecutorService executorService,
                                 @NotNull Map<KickoffType, ProcessorFactory> processorFactories,
                                 @NotNull ReceiverRegistry messageRegistry,
                                 @NotNull ChainNode firstNode,
                                 @NotNull Optional<Reporter> reporter,
                                 @NotNull LogDispatcher logger) {
        this.executorService = executorService;
        this.processorFactories = Collections.unmodifiableMap(processorFactories);
        this.messageRegistry = messageRegistry;
        this.reporter = reporter;
        this.logger = logger;
        this.firstNode = firstNode;
        // Both cursors start at the head, so either start or startRollback first applies
        // firstNode.
        nextNode = firstNode;
        rollbackNode = firstNode;
        failureType = Optional.absent();
        nodes = collectNodes(firstNode);
    }

    public List<ChainNode> getTasks() {
        return nodes;
    }

    public void setCallback(Resettable callback) {
        this.callback = Optional.fromNullable(callback);
    }

    public void start() {
        // Does nothing once paused or terminated; otherwise starts the reporter and applies the
        // node at rollbackNode.
        if (!isPaused() && !isStopped()) {
            startReporter();
            rollback();
        }
    }

    private void resumeRollback() {
        if (!isPaused() && !isStopped()) {
            rollback();
        }
    }

    private boolean isCurrentJobDone() {
        synchronized (lock) {
            // With no job yet, the job counts as not done.
            final Optional<JobController> job = Optional.fromNullable(currentJob);
            return job.isPresent() ? job.get().isDone() : false;
        }
    }

    public void startRollback() {
        if (!isPaused() && !isStopped()) {
            rollbackNext();
        }
    }

    public void markPaused() {
        paused = true;
    }

    public void unpause() {
        paused = false;
        // Only a finished job lets the chain move on; while the job still runs, unpausing just
        // clears the flag.
        if (isCurrentJobDone()) {
            resumeRollback();
        }
    }

    public void finish() {
        stopJob();
        rollbackAll();
    }

    public void terminate() {
        // stopped is never reset: every guarded method does nothing from now on, and clearing
        // currentTask makes isCurrent false, so reports from the old job are dropped.
        stopped = true;
        currentTask = null;
        // Receivers are released while the map still holds them, since releaseReceiver only
        // unregisters kinds that are present.
        releaseAll(activeProcessors);
        activeProcessors.clear();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    private List<ChainNode> collectNodes(ChainNode node) {
        List<ChainNode> nodes = new ArrayList<ChainNode>();
        while (node != null) {
            nodes.add(node);
            // Follows getPrevious links, so the list keeps the chain order that
            // ConfigurationTaskBuilder built.
            node = node.hasPrevious() ? node.getPrevious() : null;
        }
        return Collections.unmodifiableList(nodes);
    }

    private void startReporter() {
        if (reporter.isPresent()) {
            reporter.get().start();
        }
    }

    /**
     * Passes the last recorded failure kind, absent if none, to the reporter, then resets the
     * callback, which for a controller clears and terminates this executor.
     */
    final void notifyFailure() {
        if (reporter.isPresent()) {
            reporter.get().setListener(failureType);
        }
        if (callback.isPresent()) {
            callback.get().reset();
        }
    }

    private void logError(String taskName, KickoffType type) {
        if (reporter.isPresent()) {
            reporter.get().logError(taskName, type);
        }
    }

    void logEvent(String taskName, KickoffType type) {
        if (reporter.isPresent()) {
            reporter.get().logEvent(taskName, type);
        }
    }

    void logWarning(String taskName, KickoffType type) {
        // Clearing currentTask makes isCurrent false, so the cancelled job's later reports are
        // ignored.
        currentTask = null;
        if (reporter.isPresent()) {
            reporter.get().logWarning(taskName, type);
        }
    }

    void logEventWithStats(String taskName, KickoffType type, TimeRange range) {
        if (reporter.isPresent()) {
            reporter.get().logEventWithStats(taskName, type, range);
        }
    }

    void logEventWithDetails(String taskName, KickoffType type, final FailureType failure, int code, String... args) {
        // Recorded before logging so that a following notifyFailure reports this kind.
        failureType = Optional.of(failure);
        if (reporter.isPresent()) {
            reporter.get().logEventWithDetails(taskName, type, failure, code, args);
        }
    }

    void logEventWithCode(String taskName, KickoffType type, int code, String... args) {
        if (reporter.isPresent()) {
            reporter.get().logEventWithCode(taskName, type, code, args);
        }
    }

    final void notifyStopped() {
        if (reporter.isPresent()) {
            reporter.get().stop();
        }
    }

    private void applyNextConfiguration(final ChainNode task) {
        logger.debugf("[ConfigurationExecutor][applyNextConfiguration] Starting %s", task.getType());

        // A kind without a factory halts the chain: nothing is submitted and notifyFailure fires.
        Optional<MessageProcessor> processor = createProcessor(task.getType(), task.getItems());
        if (processor.isPresent()) {
            if (task.hasNext()) {
                nextNode = task.getNext(); // Advance nextNode
            } else {
                nextNode = task;
            }

            // Moving rollbackNode before submitting means the next rollback applies the following
            // node; after the last node it is null, and rollback reports failure instead.
            rollbackNode = task.hasPrevious() ? task.getPrevious() : null;
            this.processor = processor.get();

            // Job and task are set together under the lock that isCurrentJobDone also takes.
            synchronized (lock) {
                currentJob = new TaskCallbackImpl(this, this.processor, task.getType(), task.getId());
                currentTask = task;
            }

            executorService.submit(new ExecuteTaskRunnable(this, attributes, this.processor, currentJob));
        } else {
            logger.warningf("[ConfigurationExecutorImpl][applyNextConfiguration] Cannot find configuration task for %s", task
                    .getType());
            notifyFailure();
        }
    }

    private void stopJob() {
        executorService.submit(new StopTaskRunnable(this, attributes, processor));
    }

    private void rollbackAll() {
        ChainNode node = firstNode;
        while (node != null) {
            // Every node in the chain, applied or not, gets a processor from its factory and a
            // rollback runnable; kinds without a factory are skipped.
            Optional<MessageProcessor> processor = createProcessor(node.getType(), node.getItems());
            if (processor.isPresent()) {
                executorService.submit(new RollbackTaskRunnable(this, attributes, processor.get()));
            }
            node = node.hasPrevious() ? node.getPrevious() : null;
        }
    }

    /**
     * Logs an error entry for each node after startNode along getPrevious links; for a chain A, B,
     * C starting at A it logs B and C, and never startNode itself.
     */
    private void reportRollbackSteps(ChainNode startNode) {
        ChainNode node = startNode;
        while (node != null) {
            if (!node.hasPrevious()) {
                break;
            } else {
                node = node.getPrevious();
                logError(node.getId(), node.getType());
            }
        }
    }

    private void rollbackNext() {
        if (!isPaused() && !isStopped()) {
            final Optional<ChainNode> task = Optional.fromNullable(nextNode);
            if (task.isPresent()) {
                reportRollbackSteps(task.get());
                applyNextConfiguration(task.get());
            }
        }
    }

    final void rollback() {
        if (!isPaused() && !isStopped()) {
            final Optional<ChainNode> task = Optional.fromNullable(rollbackNode);
            if (task.isPresent()) {
                reportRollbackSteps(task.get());
                applyNextConfiguration(task.get());
            } else {
                notifyFailure();
            }
        }
    }

    private Optional<MessageProcessor> createProcessor(KickoffType type, Collection<Task> items) {
        // Absent for kinds with no factory; otherwise the factory makes a processor for these
        // tasks.
        if (processorFactories.containsKey(type)) {
            return Optional.of(processorFactories.get(type).create(items));
        } else {
            return Optional.absent();
        }
    }

    void registerProcessor(KickoffType type, MessageProcessor processor) {
        // Only MessageReceiver processors are registered, and only the first per kind; a second
        // processor of the same kind is ignored.
        if (!activeProcessors.containsKey(type) && processor instanceof MessageReceiver) {
            messageRegistry.register((MessageReceiver) processor);
            activeProcessors.put(type, processor);
        }
    }

    void unregisterProcessor(KickoffType type, MessageProcessor processor) {
        // Unregistering comes before removal, because releaseReceiver checks the map for the kind.
        releaseReceiver(type, processor);
        activeProcessors.remove(type);
    }

    private void releaseReceiver(KickoffType type, MessageProcessor processor) {
        if (activeProcessors.containsKey(type) && processor instanceof MessageReceiver) {
            messageRegistry.unregister((MessageReceiver) processor);
        }
    }

    private void releaseAll(Map<KickoffType, MessageProcessor> processors) {
        for (Map.Entry<KickoffType, MessageProcessor> entry : processors.entrySet()) {
            releaseReceiver(entry.getKey(), entry.getValue());
        }
    }

    final boolean isCurrent(String taskName, KickoffType type) {
        // False when no task is current; otherwise both the id and the kind must match.
        return currentTask != null && currentTask.getId().equals(taskName) && currentTask.getType() == type;
    }

}
