/*
 * Listener created for each dispatched task instance; it settles the stored instance once its
 * executor reports back.
 */
package net.quaritor.mobicontrol.bb.f.tasks.execution;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messaging.service.storage.TaskInstance;
import net.quaritor.mobicontrol.messaging.service.storage.TaskRepository;
import net.quaritor.mobicontrol.services.model.RunState;

class TaskExecutionCallback implements TaskExecutionListener {

    private final TaskDispatcher dispatcher;
    private final TaskRepository taskRepository;
    private final LogDispatcher logger;
    private final TaskInstance task;

    TaskExecutionCallback(TaskDispatcher dispatcher, TaskRepository taskRepository, LogDispatcher logger, TaskInstance task) {
        this.dispatcher = dispatcher;
        this.taskRepository = taskRepository;
        this.logger = logger;
        this.task = task;
    }

    @Override
    public void onSuccess() {
        logger.debugf("[ExecutionCallback][onSuccess] Successfully executed task %s", task.getName());
        // After complete, isReady decides: with no condition and attempts above zero the instance
        // is removed from the repository, otherwise it is set NOT_RUNNING and saved.
        task.complete();
        if (dispatcher.isReady(task)) {
            taskRepository.remove(task);
        } else {
            task.setRunState(RunState.NOT_RUNNING);
            taskRepository.save(task);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Failure is only logged; the instance keeps the RUNNING state the dispatcher saved and
        // stays in the repository.
        logger.errorWithCause("[ExecutionCallback][onFailure] Task " + task.getName() + " failed.", throwable);
    }
}
