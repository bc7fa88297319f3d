/*
 * Wraps another task so that it only executes while AdminContext reports the admin as active. The
 * check is made on every execute call, not at construction. When it fails, the callback gets a
 * MobiControlException and the wrapped task is never started.
 */
package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.pipeline.Task;
import net.quaritor.mobicontrol.pipeline.TaskCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Executes wrapped task in case admin is active. Otherwise returns {@link MobiControlException} with appropriate message.
 *
 * @param <T> type of expected result
 * @param <E> type of expected exception
 */
public class AdminTask<T, E extends Throwable> implements Task<T, E> {

    private final Task<T, E> task;
    private final AdminContext adminContext;

    public AdminTask(@NotNull final Task<T, E> task, @NotNull final AdminContext adminContext) {
        this.task = task;
        this.adminContext = adminContext;
    }

    @Override
    public void execute(@NotNull final TaskCallback<T> callback) throws E {
        if (adminContext.isAdminActive()) {
            task.execute(callback);
        } else {
            callback.onFailure(new MobiControlException("Trying to execute AdminTask with disabled admin"));
        }
    }

    @Override
    public void rollback(@NotNull final TaskCallback<T> callback) {
        task.rollback(callback);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdminTask{");
        sb.append("task=").append(task);
        sb.append('}');
        return sb.toString();
    }
}
