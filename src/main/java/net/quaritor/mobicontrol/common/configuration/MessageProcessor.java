package net.quaritor.mobicontrol.common.configuration;

import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Processes queued string messages using the parameters in Attributes; processWith also takes the
 * JobController and TaskExecutor to use.
 */
public interface MessageProcessor {
	void process(@NotNull final Queue<String> messages, @NotNull final Attributes parameters);

	void processWith(@NotNull final Queue<String> payload, @NotNull final Attributes parameters,
	                        @NotNull final JobController controller, @NotNull final TaskExecutor executor);

	void processAll(@NotNull final Queue<String> payload, @NotNull final Attributes parameters);
}
