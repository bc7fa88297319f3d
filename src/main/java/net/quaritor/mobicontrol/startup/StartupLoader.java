/*
 * Reacts to the post-startup lifecycle message, named in the @Subscribe filter. It queues a
 * pipeline task that logs the current logging settings and then sends the LOAD_CONFIG service
 * command on the message bus. startLoading can also be called directly.
 */
package net.quaritor.mobicontrol.startup;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class StartupLoader {

	/**
	 * The TaskExecutor that runs the startup task.
	 */
	private final TaskExecutor configStore;
	private final LogDispatcher logger;
	final MessageBus messageBus;
	final LogSettings logSettings;

	@Inject
	public StartupLoader(@NotNull final LogSettings logSettings, @NotNull final MessageBus messageBus,
						 @NotNull final TaskExecutor configStore, @NotNull final LogDispatcher logger) {
		this.logSettings = logSettings;
		this.messageBus = messageBus;
		this.configStore = configStore;
		this.logger = logger;
	}

	@Subscribe(filters = @ActionFilter(action = "net.quaritor.mobicontrol.lifecycle.post_startup"))
	protected void onPostStartup(Message2 message) {
		startLoading();
	}

	public void startLoading() {
		// The work is handed to the executor instead of run inline. Within the task, the settings
		// are logged before LOAD_CONFIG is sent.
		configStore.execute(new PipelineTask<Void, MobiControlException>() {

			@Override
			protected void executeInternal() {
				logger.debug(logSettings.getSettings());
				messageBus.sendMessage(ServiceCommand.LOAD_CONFIG.asMessage());
			}
		});
	}

}
