/*
 * Runs a task whose content is a script: the content is parsed into command descriptors, the
 * commands are run, and the outcome is stored as a report with the task manager. It plugs into
 * AbstractTaskExecutor, which calls doExecute on the pipeline executor and passes any Exception to
 * the listener's onFailure.
 */
package net.quaritor.mobicontrol.bb.f.tasks.execution;

import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.ScriptCommandDescriptor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.messaging.service.tasks.TaskManager;
import net.quaritor.mobicontrol.services.model.ScriptTaskContent;
import net.quaritor.mobicontrol.services.model.ScriptTaskReportContent;
import net.quaritor.mobicontrol.services.model.Task;
import net.quaritor.mobicontrol.services.model.TaskReport;
import net.quaritor.mobicontrol.services.model.TaskStatus;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Executes scripts stored within a task.
 */
public class ScriptTaskExecutor extends AbstractTaskExecutor {

    private final ScriptParser taskStore;
    private final CommandExecutor scriptRunner;
    private final TaskManager taskManager;

    @Inject
    public ScriptTaskExecutor(net.quaritor.mobicontrol.pipeline.TaskExecutor executor,
            ScriptParser taskStore, CommandExecutor scriptRunner, TaskManager taskManager) {
        super(executor);
        this.taskStore = taskStore;
        this.scriptRunner = scriptRunner;
        this.taskManager = taskManager;
    }

    @Override
    protected void doExecute(Task task, boolean async, TaskExecutionListener listener) throws Throwable {
        // Tasks of any other content type are rejected here, before any parsing or reporting
        // happens.
        Preconditions.checkArgument(task.content instanceof ScriptTaskContent,
                "ScriptTaskContent expected");

        runScript(task, listener);
    }

    private void runScript(Task task, TaskExecutionListener listener) {
        ScriptTaskContent script = (ScriptTaskContent) task.content;
        final List<ScriptCommandDescriptor> descriptors = taskStore.parse(script.script);
        // The script's own outcome does not decide which listener method runs: a failing script
        // still gets a FAILED report and then onSuccess.
        CommandResult commandResult = scriptRunner.execute(descriptors, null);

        // The report is added before onSuccess, so it is already with the task manager when the
        // callback removes or resets the task instance.
        reportResult(task.name, commandResult);
        listener.onSuccess();
    }

    private void reportResult(String taskName, CommandResult commandResult) {
        TaskReport report = buildStatus(taskName, commandResult);
        taskManager.addReport(report);
    }

    private static TaskReport buildStatus(String taskName, CommandResult commandResult) {
        TaskReport report = new TaskReport();
        report.content = new ScriptTaskReportContent();
        report.timestamp = new Date();
        // The report message carries the task name, not any output from the script.
        report.message = taskName;
        // Only a result equal to CommandResult.ok() counts as SUCCEEDED. Any other result,
        // including null, gives FAILED.
        report.status = CommandResult.ok().equals(commandResult) ? TaskStatus.SUCCEEDED : TaskStatus.FAILED;
        return report;
    }
}
