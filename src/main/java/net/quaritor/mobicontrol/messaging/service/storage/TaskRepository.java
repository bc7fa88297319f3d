/*
 * In-memory map from task name to TaskInstance, guarded by the instance lock. It keeps insertion
 * order, and saving under a name already held keeps that name's place.
 */
package net.quaritor.mobicontrol.messaging.service.storage;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The tasks the agent holds, by name.
 */
@Singleton
public class TaskRepository {
    private final Map<String, TaskInstance> tasks = new LinkedHashMap<>();

    public synchronized Collection<String> getTaskIds() {
        // Returns a copy, so callers can iterate over it while tasks are saved or removed.
        return new ArrayList<>(tasks.keySet());
    }

    public synchronized Optional<TaskInstance> get(@NotNull final String taskId) {
        return Optional.fromNullable(tasks.get(taskId));
    }

    public synchronized void save(@NotNull final TaskInstance task) {
        tasks.put(task.getName(), task);
    }

    public synchronized void remove(@NotNull final TaskInstance task) {
        tasks.remove(task.getName());
    }
}
