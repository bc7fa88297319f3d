/*
 * Calls process on the executor's current processor and is submitted by
 * ConfigurationExecutor.stopJob; any thrown error is only logged, with no job report.
 */
package net.quaritor.mobicontrol.common.configuration;

import org.jetbrains.annotations.NotNull;

final class StopTaskRunnable implements Runnable {

    final ConfigurationExecutor executor;

    private final Attributes attributes;
    private final MessageProcessor processor;

    StopTaskRunnable(ConfigurationExecutor executor, @NotNull Attributes attributes, @NotNull MessageProcessor processor) {
        this.executor = executor;
        this.attributes = attributes;
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            processor.process(null, attributes);
        } catch (Throwable e) {
            executor.logger.errorWithCause("[StopConfigurationTask][run] - ", e);
        }
    }
}
