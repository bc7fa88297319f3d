/*
 * Handles the task id list message: the payload is deserialized into a TaskIdList and its ids are
 * given to the task manager.
 */
package net.quaritor.mobicontrol.bb.f.tasks.handler;

import com.google.inject.Inject;

import java.util.Collections;

import net.quaritor.mobicontrol.messaging.serialization.SerializationException;
import net.quaritor.mobicontrol.messaging.serialization.Serializer;
import net.quaritor.mobicontrol.messaging.service.tasks.TaskManager;
import net.quaritor.mobicontrol.services.model.TaskIdList;

public class TaskIdListMessageHandler extends AbstractTaskMessageHandler {

    private final TaskManager taskManager;

    @Inject
    protected TaskIdListMessageHandler(final TaskManager taskManager,
                                       final Serializer serializer) {
        super(serializer);
        this.taskManager = taskManager;
    }

    @Override
    public void handle(final byte[] payload) throws SerializationException {
        final TaskIdList taskIdList = deserialize(payload, TaskIdList.class);
        // A message without ids is passed on as an empty list, so processTaskIds never receives
        // null; a SerializationException ends the call before the task manager is touched.
        taskManager.processTaskIds(taskIdList.taskIds == null?Collections.<String>emptyList():taskIdList.taskIds);
    }
}
