/*
 * Handles the tasks message: the payload is deserialized into a TasksMessage and its task list is
 * given to the task manager.
 */
package net.quaritor.mobicontrol.bb.f.tasks.handler;

import com.google.inject.Inject;

import java.util.Collections;

import net.quaritor.mobicontrol.messaging.serialization.SerializationException;
import net.quaritor.mobicontrol.messaging.serialization.Serializer;
import net.quaritor.mobicontrol.messaging.service.tasks.TaskManager;
import net.quaritor.mobicontrol.services.model.Task;
import net.quaritor.mobicontrol.services.model.TasksMessage;

public class TasksMessageHandler extends AbstractTaskMessageHandler {

    private final TaskManager taskManager;

    @Inject
    public TasksMessageHandler(final Serializer serializer,
                               final TaskManager taskManager) {
        super(serializer);
        this.taskManager = taskManager;
    }

    @Override
    public void handle(final byte[] payload) throws SerializationException {
        final TasksMessage taskIdList = deserialize(payload, TasksMessage.class);
        // A missing list becomes an empty one, so processTasks never gets null; the local named
        // taskIdList holds the TasksMessage, not an id list.
        taskManager.processTasks(taskIdList.tasks == null ? Collections.<Task>emptyList() : taskIdList.tasks);
    }
}
