/*
 * Compares a given collection of task ids with the ids held in the task repository, in both
 * directions. Each method copies both sides into new HashSets, so duplicates collapse, and returns
 * a Guava difference view over those copies.
 */
package net.quaritor.mobicontrol.bb.f.tasks;

import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;

import net.quaritor.mobicontrol.messaging.service.storage.TaskRepository;

/**
 * Diff two sets of task Ids.
 */
public class TaskIdDiffer {
    private final TaskRepository taskRepository;

    @Inject
    public TaskIdDiffer(final TaskRepository taskRepository) {
        this.taskRepository = taskRepository;
    }

    /**
     * Gives the ids asked for that are not stored: input {a, b} with repository {b, c} gives {a}.
     */
    public Collection<String> findMissingIds(final Collection<String> taskIds) {
        final HashSet<String> desiredTaskIds = new HashSet<>(taskIds);
        final HashSet<String> registeredTaskIds = new HashSet<>(taskRepository.getTaskIds());
        return Sets.difference(desiredTaskIds, registeredTaskIds);
    }

    /**
     * Gives the reverse, the stored ids that were not asked for: the same example gives {c}.
     */
    public Collection<String> findUnknownIds(final Collection<String> taskIds) {
        final HashSet<String> desiredTaskIds = new HashSet<>(taskIds);
        final HashSet<String> registeredTaskIds = new HashSet<>(taskRepository.getTaskIds());
        return Sets.difference(registeredTaskIds, desiredTaskIds);
    }
}
