/*
 * Immutable value built from four numbers and an optional label. getVersion formats them, and
 * getVersionCode reuses the build number.
 */
package net.quaritor.mobicontrol.agent;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The agent's version: major and minor version, revision and build number, and an optional label
 * such as "beta".
 */
public final class AgentConfig {
    private final int revision;
    private final int buildNumber;
    private final int majorVersion;
    private final int minorVersion;
    private final Optional<String> label;

    /**
     * The parameters come in the order revision, build, major, minor, not the order getVersion
     * prints them. Swapping two of them at a call site still compiles.
     */
    public AgentConfig(final int revision, final int buildNumber, final int majorVersion, final int minorVersion,
                       @NotNull final Optional<String> label) {
        this.revision = revision;
        this.buildNumber = buildNumber;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.label = label;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * @return the build number, which grows with each release and so tells an upgrade
     */
    public int getVersionCode() {
        return buildNumber;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * @return the version as "major.minor.revision.build", followed by the label if there is one
     */
    @NotNull
    public String getVersion() {
        // For example, revision 5, build 1234, major 13, minor 2 and label "beta" give
        // "13.2.5.1234 beta"; with no label, the trailing space is left out too.
        final String version = majorVersion + "." + minorVersion + "." + revision + "." + buildNumber;
        return label.isPresent() ? version + " " + label.get() : version;
    }
}
