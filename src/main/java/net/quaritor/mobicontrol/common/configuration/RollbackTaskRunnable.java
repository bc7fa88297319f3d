/*
 * Calls processAll on one processor with the executor's shared attributes;
 * ConfigurationExecutor.rollbackAll submits one per chain node. Any error is only logged and never
 * reported to a job.
 */
package net.quaritor.mobicontrol.common.configuration;

import org.jetbrains.annotations.NotNull;

final class RollbackTaskRunnable implements Runnable {

    final ConfigurationExecutor executor;

    private final Attributes attributes;
    private final MessageProcessor processor;

    RollbackTaskRunnable(ConfigurationExecutor executor, @NotNull Attributes attributes, @NotNull MessageProcessor processor) {
        this.executor = executor;
        this.attributes = attributes;
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            processor.processAll(null, attributes);
        } catch (Throwable e) {
            executor.logger.errorWithCause("[RollbackConfigurationTask][run] - ", e);
        }
    }
}
