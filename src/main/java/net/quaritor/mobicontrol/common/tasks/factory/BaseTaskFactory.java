/*
 * Turns a collection of configuration tasks into one chained processor. create walks the items in
 * iteration order and asks the subclass's createHandler for one processor per item. It maps each
 * processor to that item's argument array, then wraps the map, the event journal and the logger in
 * a ChainConfigurationTask. Subclasses supply only createHandler, and where needed a different
 * describe. They reach the journal through getEventBus.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.errors.ValidationException;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.configuration.TaskExpander;
import net.quaritor.mobicontrol.common.agent.parsing.SingleItemSplitter;
import net.quaritor.mobicontrol.common.agent.task.ChainConfigurationTask;
import net.quaritor.mobicontrol.common.agent.task.VersionMissingTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base factory that creates one processor per configuration item and chains them together.
 */
abstract class BaseTaskFactory implements ProcessorFactory {

    private final EventJournal eventBus;
    private final LogDispatcher reporter;

    public BaseTaskFactory(@NotNull final EventJournal eventJournal, @NotNull final LogDispatcher logger) {
        this.eventBus = eventJournal;
        this.reporter = logger;
    }

    @Override
    public MessageProcessor create(Collection<Task> items) {
        // The journal passed in is the same instance getEventBus returns; buildResultMap takes it
        // as a parameter rather than reading the field.
        return buildResultMap(items, getEventBus());
    }

    @Override
    public TaskExpander describe() {
        // Default splitter for every subclass that does not override describe, as
        // CertificateRegistryTaskFactory does.
        return new SingleItemSplitter();
    }

    protected EventJournal getEventBus() {
        return eventBus;
    }

    private MessageProcessor buildResultMap(@NotNull Collection<Task> items, @NotNull EventJournal eventJournal) {
        // Insertion order, so the chain runs the items in the order they came.
        Map<MessageProcessor, String[]> result = new LinkedHashMap<>();

        for (Task item : items) {
            // Every item is handled with Capability.UNKNOWN; from the Task itself only getArgs is
            // read below.
            final Capability capability = Capability.UNKNOWN;
            MessageProcessor task;
            try {
                task = createHandler(capability);
            } catch (ValidationException e) {
                // The catch is inside the loop, so one failing handler only puts a
                // VersionMissingTask in that item's slot and later items are still built.
                task = new VersionMissingTask();
            }
            // The map is keyed by processor: if createHandler ever returned a processor equal to
            // an earlier key, put would replace that item's args instead of adding an entry.
            result.put(task, item.getArgs());
        }

        // An empty items collection yields an empty map, so the chain is built with no entries.
        return new ChainConfigurationTask(result, eventJournal, reporter);
    }

    protected abstract MessageProcessor createHandler(final Capability capability) throws ValidationException;
}
