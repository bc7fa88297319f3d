/*
 * Builds the handlers that BaseTaskFactory chains for package-install items. Each createHandler
 * call returns a new ApkInstallTask wired to the injected Context, file system and installer, plus
 * the base class's event journal and the logger. Guice runs the constructor once. After that,
 * create calls createHandler once per item and pairs each task with that item's arguments.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.ApkInstallTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.NotNull;

/**
 * Produces one ApkInstallTask per item. The Context, file system and installer are shared by all
 * tasks from one factory.
 */
public class ApplicationInstallTaskFactory extends BaseTaskFactory {

    private final Context context;
    private final FileSystem fileSystem;
    private final ApplicationInstallationService appInstaller;
    /**
     * Kept here as well as passed to super, because the base class holds its logger in a private
     * field with no getter and the task needs one.
     */
    private final LogDispatcher logger;

    @Inject
    public ApplicationInstallTaskFactory(@NotNull final Context context,
                                         @NotNull FileSystem fileSystem,
                                         @NotNull final ApplicationInstallationService appInstaller,
                                         @NotNull final EventJournal eventJournal,
                                         @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.context = context;
        this.fileSystem = fileSystem;
        this.appInstaller = appInstaller;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Each call constructs a new task, so no two items share a task object, though all of them
        // share the collaborators above.
        return new ApkInstallTask(context, fileSystem, appInstaller, getEventBus(), logger);
    }
}
