/*
 * Holds a DetectedConfiguration and an RcConfiguration in final fields. The five getters that
 * return DetectedConfiguration all return the same object, so callers get identical results
 * whichever one they use.
 */
package net.quaritor.mobicontrol.model;

import org.jetbrains.annotations.NotNull;

/**
 * The configuration the agent runs with: the device configuration with its active device models
 * and the remote control type. It is bound for injection as built at start.
 */
public class AgentConfiguration {
    private final DetectedConfiguration configuration;
    private final RcConfiguration rcConfiguration;

    public AgentConfiguration(@NotNull final DetectedConfiguration configuration, @NotNull final RcConfiguration rcConfiguration) {
        this.configuration = configuration;
        this.rcConfiguration = rcConfiguration;
    }

    @NotNull
    public DetectedConfiguration getConfiguration() {
        return configuration;
    }

    @NotNull
    public DetectedConfiguration getDetectedConfiguration() {
        return configuration;
    }

    @NotNull
    public DetectedConfiguration getDeviceConfiguration() {
        return configuration;
    }

    @NotNull
    public DetectedConfiguration getDeviceInfo() {
        return configuration;
    }

    @NotNull
    public DetectedConfiguration getMdmConfiguration() {
        return configuration;
    }

    @NotNull
    public RcConfiguration getRcConfiguration() {
        return rcConfiguration;
    }

    @NotNull
    public DeviceModel getPrimaryConfiguration() {
        // Worked out on each call from the detected configuration's primary model, not stored.
        return configuration.getPrimaryModel();
    }

    /**
     * @return the summary named after the remote control type in use
     */
    @NotNull
    public ConfigurationSummary getConfigurationSummary() {
        // Builds a new summary on each call, named by the display string of the currently active
        // remote control type.
        return new ConfigurationSummary(rcConfiguration.getActiveType().getDisplayString());
    }

    @Override
    public String toString() {
        // Prints only the active remote control type, not the whole RcConfiguration.
        return "AgentConfiguration{" + configuration + ", remoteControl=" + rcConfiguration.getActiveType() + '}';
    }
}
