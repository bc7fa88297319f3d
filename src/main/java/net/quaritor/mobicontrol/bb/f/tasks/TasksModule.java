/*
 * Binds task handling for the messaging service. Incoming task messages are routed by
 * TaskMessageType to a handler, and task contents are routed by their class to a TaskExecutor.
 * TaskDispatcher is a single shared instance, and three task-related script commands join the
 * common command map.
 */
package net.quaritor.mobicontrol.bb.f.tasks;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.bb.f.tasks.command.EndpointCommand;
import net.quaritor.mobicontrol.bb.f.tasks.command.FenceSimulationCommand;
import net.quaritor.mobicontrol.bb.f.tasks.command.WakeUpCommand;
import net.quaritor.mobicontrol.bb.f.tasks.execution.ScriptTaskExecutor;
import net.quaritor.mobicontrol.bb.f.tasks.execution.TaskDispatcher;
import net.quaritor.mobicontrol.bb.f.tasks.execution.TaskExecutor;
import net.quaritor.mobicontrol.bb.f.tasks.handler.TaskIdListMessageHandler;
import net.quaritor.mobicontrol.bb.f.tasks.handler.TaskMessageHandler;
import net.quaritor.mobicontrol.bb.f.tasks.handler.TasksMessageHandler;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.services.model.ScriptTaskContent;
import net.quaritor.mobicontrol.services.model.TaskContent;

/**
 * Server tasks from the messaging service: the task lists its endpoint answers a greeting with,
 * their script tasks, and the commands "__endpoint", "__wakeup" and "@fence".
 */
@ModuleName("tasks")
public class TasksModule extends BindingModule {

    @Override
    protected void configure() {
        bind(TaskDispatcher.class).in(Singleton.class);

        // Executors are looked up by the concrete TaskContent class. Only ScriptTaskContent has an
        // executor here, so any other content type finds no entry.
        final MapBinder<Class<? extends TaskContent>, TaskExecutor> executors = MapBinder.newMapBinder(binder(),
                new TypeLiteral<Class<? extends TaskContent>>() { }, new TypeLiteral<TaskExecutor>() { });
        executors.addBinding(ScriptTaskContent.class).to(ScriptTaskExecutor.class);

        // Handlers exist for two message types: the task id list and the full task list.
        final MapBinder<TaskMessageType, TaskMessageHandler> handlers =
                MapBinder.newMapBinder(binder(), TaskMessageType.class, TaskMessageHandler.class);
        handlers.addBinding(TaskMessageType.TaskIdList).to(TaskIdListMessageHandler.class);
        handlers.addBinding(TaskMessageType.Tasks).to(TasksMessageHandler.class);

        // Unlike the agent commands in ScriptCommandModule, these three entries are added with no
        // scope of their own.
        getScriptCommandBinder().addBinding(EndpointCommand.NAME).to(EndpointCommand.class);
        getScriptCommandBinder().addBinding(WakeUpCommand.NAME).to(WakeUpCommand.class);
        getScriptCommandBinder().addBinding(FenceSimulationCommand.NAME).to(FenceSimulationCommand.class);
    }
}
