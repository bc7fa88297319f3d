/*
 * Shuts down the unqualified executor and scheduled executor when the post_shutdown lifecycle
 * message arrives, as subscribed by the class annotation. Under ExecutorModule's bindings these
 * are the single-thread instances, not the @FixedPool ones.
 */
package net.quaritor.mobicontrol.concurrency;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.Preconditions;

@Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_shutdown"))
public class ExecutorShutdownReceiver implements MessageReceiver {
	private final ExecutorService executorService;
	private final ScheduledExecutorService scheduledExecutorService;

	@Inject
	public ExecutorShutdownReceiver(final ExecutorService executorService, final 
                                    ScheduledExecutorService scheduledExecutorService) {
		Preconditions.checkNotNull(executorService, "executorService parameter can't be null.");
		Preconditions.checkNotNull(scheduledExecutorService, "scheduledExecutorService parameter can't be null.");
		this.executorService = executorService;
		this.scheduledExecutorService = scheduledExecutorService;
	}

	@Override
	public void receive(final Message2 message) {
		// The destination is checked again, so a message that reaches receive() with any other
		// destination leaves both executors running.
		if ("net.quaritor.mobicontrol.lifecycle.post_shutdown".equals(message.getDestination())) {
			// shutdown() refuses new submissions but lets tasks already queued run, and neither
			// call waits for them to finish.
			executorService.shutdown();
			scheduledExecutorService.shutdown();
		}
	}

}
