/*
 * Runs one node's processor with its job controller on the executor service; any Throwable is
 * logged and reported to the job as a TEMPORARY failure with code -1.
 */
package net.quaritor.mobicontrol.common.configuration;

import org.jetbrains.annotations.NotNull;

final class ExecuteTaskRunnable implements Runnable {
    final ConfigurationExecutor executor;

    private final Attributes attributes;
    private final JobController job;
    private final MessageProcessor processor;

    ExecuteTaskRunnable(ConfigurationExecutor executor,
                        @NotNull Attributes attributes,
                        @NotNull MessageProcessor processor,
                        @NotNull JobController job) {
        this.executor = executor;
        this.attributes = attributes;
        this.processor = processor;
        this.job = job;
    }

    @Override
    public void run() {
        try {
            // reporter.get() relies on the reporter being present, which
            // ConfigurationTaskBuilder.build always arranges.
            processor.processWith(null, attributes, job, executor.reporter.get().getStatus());
        } catch (Throwable e) {
            executor.logger.errorWithCause("[ExecuteConfigurationTask][run] - ", e);
            job.reportError(FailureType.TEMPORARY, -1, e.getMessage());
        }
    }
}
