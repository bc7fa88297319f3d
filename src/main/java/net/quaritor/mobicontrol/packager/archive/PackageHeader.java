/*
 * Parses the quoted key/value header string at the start of the index into platform, processor, OS
 * range, version and install settings. The validation methods compare these values with the device
 * OS version passed in. Missing numeric keys read as 0, a missing prompt flag reads as false, and
 * a missing prompt message reads as an empty string.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.SafeParsers;

public class PackageHeader {
    @ApiMarker
    public static final String NUMPACKS_KEY = "numpacks";

    @ApiMarker
    public static final String PLATFORM_KEY = "platform";

    @ApiMarker
    public static final String PROCESSOR_KEY = "processor";

    @ApiMarker
    public static final String OSVER_KEY = "osver";

    @ApiMarker
    public static final String WRAPVER_KEY = "wrapver";

    @ApiMarker
    public static final String PROMPTMSG_KEY = "promptmsg";

    @ApiMarker
    public static final String PROMPT_KEY = "prompt";

    @ApiMarker
    public static final String EXTRASIZE_KEY = "extrasize";

    private static final String versionKey = "verstr";

    /**
     * Every enum constant is in these sets, so a platform or processor passes once its name parses
     * to a constant.
     */
    private static final Set<Platform> supportedPlatforms = EnumSet.allOf(Platform.class);
    private static final Set<Processor> supportedProcessors = EnumSet.allOf(Processor.class);
    private final String platform;
    private final String processor;
    private final String osVersion;
    private final String versionString;
    private final Integer numberOfChunks;
    private final Long extraSize;
    /**
     * LITERAL makes "." match only a dot rather than any character, which would otherwise split a
     * version string into nothing but empty parts.
     */
    private static final Pattern dotPattern = Pattern.compile(".", Pattern.LITERAL);
    private static final Pattern dashPattern = Pattern.compile("-", Pattern.LITERAL);
    private final boolean promptEnabled;
    private final String promptMessage;
    private final String wrapperVersion;
    private final String platformVersion;

    /**
     * platformVersion is the device OS version to compare against the package's osver range.
     */
    public PackageHeader(final String headerString, final String platformVersion) {
        this.platformVersion = platformVersion;

        // Split the header into fields and expose them as properties.
        final ParameterMap values = new ParameterMap(headerString, '"');

        this.platform = values.getStringValue(PLATFORM_KEY);
        this.processor = values.getStringValue(PROCESSOR_KEY);
        this.osVersion = values.getStringValue(OSVER_KEY);
        this.versionString = values.getStringValue(versionKey);
        // With numpacks missing this is 0, and parseIndex then reads no chunks.
        this.numberOfChunks = readInteger(values, NUMPACKS_KEY);
        this.extraSize = readLong(values, EXTRASIZE_KEY);
        this.promptEnabled = readBoolean(values, PROMPT_KEY);

        final String pmsg = readString(values, PROMPTMSG_KEY);
        this.promptMessage = (pmsg != null) ? pmsg : "";

        final String vstr = readString(values, WRAPVER_KEY);
        // A wrapper version of "3" becomes "3.0", and a missing key becomes "1.0".
        this.wrapperVersion = (vstr != null) ? vstr + ".0" : "1.0";
    }

    public boolean isPlatformSupported() {
        final Optional<Platform> platform = Platform.forName(this.platform);
        return platform.isPresent() && supportedPlatforms.contains(platform.get());
    }

    public boolean isProcessorSupported() {
        final Optional<Processor> processor = Processor.forName(this.processor);
        return processor.isPresent() && supportedProcessors.contains(processor.get());
    }

    /**
     * osver must hold a "min-max" pair such as "4.0-9.1", and each side is split into major and
     * minor parts.
     */
    public boolean isVersionCompatible() {
        final String[] versions = dashPattern.split(this.osVersion);

        final int minimum = parseVersionPart(versions[0], 0);
        final int minminor = parseVersionPart(versions[0], 1);

        final int maximum = parseVersionPart(versions[1], 0);
        final int maxminor = parseVersionPart(versions[1], 1);

        // With range 4.0-9.1, device 5.3 is inside the range and passes, while device 9.2 fails
        // because its major equals the maximum and its minor 2 is greater than 1.
        final int major = parseVersionPart(this.platformVersion, 0);
        final int minor = parseVersionPart(this.platformVersion, 1);

        // If the platform major is between the minimum and maximum versions.
        boolean versionMatch = major < minimum;
        // The flag collects the out-of-range cases: below the minimum major, or the same major
        // with a lower minor, and the same above the maximum; the result is its negation.
        versionMatch |= (major == minimum) && (minor < minminor);
        versionMatch |= major > maximum;
        versionMatch |= (major == maximum) && (minor > maxminor);

        return !versionMatch;
    }

    @Override
    public String toString() {
        return "PackageHeader{" +
                "platform='" + platform + '\'' +
                ", processor='" + processor + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", version='" + wrapperVersion + '\'' +
                ", platformVersion='" + platformVersion + '\'' +
                ", numberOfChunks=" + numberOfChunks +
                '}';
    }

    /**
     * @return the numberOfChunks
     */
    public int getNumberOfChunks() {
        // The Integer field is filled from readInteger, which never returns null, so unboxing here
        // does not fail.
        return numberOfChunks;
    }

    /**
     * Parses a specific part of the version number. The index represents the part to parse <br>
     * <br>
     * major version number at 0<br>
     * minor version number at 1
     *
     * @param version The version string.
     * @param index   The version part index.
     * @return The version number.
     */
    public static int parseVersionPart(final String version, final int index) {
        // Turn the version string into an array of "parts"
        final String[] parts = dotPattern.split(version);

        // Ensure array bounds
        if ((index < 0) || (index >= parts.length)) {
            // A missing part counts as 0, so "4" read at index 1 gives 0, the same as "4.0".
            return 0;
        }

        // "4.2" at index 1 gives 2; when SafeParsers yields no value for a part, 0 is used
        // instead.
        return SafeParsers.parseInteger(parts[index]).or(0);
    }

    /**
     * @return the platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * @return the processor
     */
    public String getProcessor() {
        return processor;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @return the version
     */
    public String getVersionString() {
        return versionString;
    }

    /**
     * @return the extraSize
     */
    public Long getExtraSize() {
        return extraSize;
    }

    /**
     * @return the promptEnabled
     */
    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    /**
     *
     * @return the promptMessage
     */
    public String getPromptMessage() {
        return promptMessage;
    }

    public String getWrapperVersion() {
        return wrapperVersion;
    }

    private static String readString(final ParameterMap values, final String key) {
        return values.getStringValue(key);
    }

    private static int readInteger(final ParameterMap values, final String key) {
        // NPE-safe
        final Integer valueOf = values.getInteger(key);
        // Turns a missing key into 0 so the int conversion cannot throw.
        return valueOf == null ? 0 : valueOf;
    }

    private static long readLong(final ParameterMap values, final String key) {
        final Long valueOf = values.getLong(key);
        return valueOf == null ? 0L : valueOf;
    }

    private static boolean readBoolean(final ParameterMap values, final String key) {
        return values.getBooleanOrDefault(key, false);
    }
}
