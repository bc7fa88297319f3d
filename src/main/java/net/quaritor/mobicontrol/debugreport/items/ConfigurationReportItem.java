/*
 * Writes the configuration text file of a debug report: first the agent configuration's string
 * form, then every settings line the collector set returns, each on its own line. Opening, closing
 * and error logging come from TextReportItem, so this class only fills the writer.
 */
package net.quaritor.mobicontrol.debugreport.items;

import java.io.IOException;
import java.io.Writer;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;

/**
 * The agent's configuration: the detected device and its stored settings.
 */
public class ConfigurationReportItem extends TextReportItem {
    private final ReportCollectorSet collectorSet;
    private final AgentConfiguration agentConfiguration;

    public ConfigurationReportItem(final LogDispatcher logger, final ReportCollectorSet collectorSet,
                                   final AgentConfiguration agentConfiguration, final String directory) {
        super(logger, directory, "configuration.txt");
        this.collectorSet = collectorSet;
        this.agentConfiguration = agentConfiguration;
    }

    @Override
    protected void write(final Writer writer) throws IOException {
        // %n is the platform line separator, so every line of the file ends the same way as the
        // settings lines below it.
        writer.write(String.format("%s%n", agentConfiguration));
        for (final String line : collectorSet.collect()) {
            writer.write(String.format("%s%n", line));
        }
    }
}
