/*
 * Holds one installed package's details and turns them into a single record string joined by "@@".
 * A self-typed Builder gathers the values in one of three ways: from an existing instance, from a
 * bare package name with defaults, or from an Android PackageInfo. Its build() passes the builder
 * to the protected constructor, which copies all seven fields. getInfo calls four protected hooks
 * in a fixed order: generic fields, flag bitmask, managed slots, extras. Subclasses can override
 * those hooks to change or append items without touching the joining logic. All fields are final
 * except packageName, which subclasses can change through setPackageName.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Main application information.
 *
 */
public class ApplicationInfo {
    /**
     * Used as the version when PackageInfo.versionName is null.
     */
    public static final String DEFAULT_STRING = "n/a";

    private final String applicationName;
    private String packageName;
    private final String version;
    private final long applicationSize;
    private final boolean isRunningFlag;
    private final boolean isLaunchEnabledFlag;
    private final boolean isUninstallationEnabled;

    protected ApplicationInfo(final Builder<?> builder) {
        this.applicationName = builder.applicationName;
        this.packageName = builder.packageName;
        this.version = builder.version;
        this.applicationSize = builder.applicationSize;
        this.isRunningFlag = builder.isRunningFlag;
        this.isLaunchEnabledFlag = builder.isLaunchEnabledFlag;
        this.isUninstallationEnabled = builder.isUninstallationEnabled;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPackageName() {
        return packageName;
    }

    protected void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public long getApplicationSize() {
        return applicationSize;
    }

    /**
     * The base class always reports managed, so bit 0x0010 in getFlags is always set for base
     * instances.
     */
    public boolean isManaged() {
        return true;
    }

    public boolean isRunning() {
        return isRunningFlag;
    }

    public boolean isLaunchEnabled() {
        return isLaunchEnabledFlag;
    }

    public boolean isUninstallationEnabled() {
        return isUninstallationEnabled;
    }

    /**
     * Returns application information as a single string with items separated by "@@".
     *
     * @return application info
     */
    public String getInfo() {
        // The hook order fixes the field order: name, package, version, size, flags, "0", "0",
        // then extras. Example: launch and uninstall enabled, not running gives flags 1|2|8|16 =
        // 27, producing "App@@com.x@@1.0@@1234@@27@@0@@0".
        List<String> info = new ArrayList<String>();
        getGenericInfo(info);
        getFlagsInfo(info);
        getManagedInfo(info);
        getExtraInfo(info);

        StringBuilder result = new StringBuilder();
        // i counts the items appended so far, so "@@" goes only between items and an empty list
        // yields "". A null item is appended as the text "null".
        int i = 0;
        for (String item : info) {
            if (i > 0) {
                result.append("@@");
            }
            result.append(item);
            i++;
        }
        return result.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName())
                .append(" [applicationName=").append(getApplicationName())
                .append(", packageName=").append(getPackageName())
                .append(", version=").append(getVersion())
                .append(", isManaged=").append(isManaged())
                .append(", isRunningFlag=").append(isRunning())
                .append("isLaunchEnabledFlag="+ isLaunchEnabled());
        return sb.toString();
    }

    protected void getFlagsInfo(final List<String> items) {
        // Writes the bitmask as a decimal string, for example "27" rather than "0x1b".
        items.add(String.valueOf(getFlags()));
    }

    protected void getManagedInfo(final List<String> items) {
        // Fills the two managed-info slots with "0". Subclasses can override this to supply real
        // values in the same positions.
        items.add("0");
        items.add("0");
    }

    /**
     * Bit layout: 0x1 launch enabled, 0x2 uninstall enabled, 0x4 running, 0x8 always set, 0x10
     * managed. A base instance therefore never reports less than 0x18 (24).
     */
    protected int getFlags() {
        int result = 0;
        result |= isLaunchEnabled() ? 0x0001 : 0;
        result |= isUninstallationEnabled() ? 0x0002 : 0;
        result |= isRunning() ? 0x0004 : 0;
        result |= 0x0008;
        result |= isManaged() ? 0x0010 : 0;
        return result;
    }

    protected void getGenericInfo(final List<String> items) {
        // The size is written in decimal; for builders made from a PackageInfo it is a byte count.
        items.add(getApplicationName());
        items.add(getPackageName());
        items.add(getVersion());
        items.add(String.valueOf(getApplicationSize()));
    }

    /**
     * Subclasses override this to append items after the managed slots.
     */
    protected void getExtraInfo(final List<String> items) {
        // No extra info by default.
    }

    /**
     * T is the concrete builder type, so chained setters called on a subclass builder keep
     * returning that subclass. getThis depends on T matching the builder's runtime class.
     */
    public static class Builder<T extends Builder<T>> {
        final String applicationName;
        String packageName;
        final String version;
        final long applicationSize;
        boolean isRunningFlag;
        boolean isLaunchEnabledFlag;
        boolean isUninstallationEnabled;

        /**
         * Starts from an existing instance so a caller can change the package name or flags and
         * build a new record.
         */
        public Builder(@NotNull final ApplicationInfo applicationInfo) {
            this.packageName = applicationInfo.getPackageName();
            this.applicationName = applicationInfo.getApplicationName();
            this.version = applicationInfo.getVersion();
            this.applicationSize = applicationInfo.getApplicationSize();
            this.isRunningFlag = applicationInfo.isRunning();
            this.isLaunchEnabledFlag = applicationInfo.isLaunchEnabled();
            this.isUninstallationEnabled = applicationInfo.isUninstallationEnabled();
        }

        /**
         * Defaults: empty name and version, size 0, not running, launch and uninstall enabled.
         */
        public Builder(@NotNull final String packageName) {
            this.packageName = packageName;
            applicationName = "";
            version = "";
            applicationSize = 0;
            isRunningFlag = false;
            isLaunchEnabledFlag = true;
            isUninstallationEnabled = true;
        }

        /**
         * The size is File.length of the APK at sourceDir, which is 0 if the file is missing or
         * unreadable.
         */
        public Builder(@NotNull final String applicationName, @NotNull final PackageInfo packageInfo) {
            this.applicationName = applicationName;
            this.packageName = packageInfo.packageName;
            this.version = packageInfo.versionName != null ? packageInfo.versionName : DEFAULT_STRING;
            this.applicationSize = new File(packageInfo.applicationInfo.sourceDir).length();
            isRunningFlag = false;
            isLaunchEnabledFlag = true;
            isUninstallationEnabled = true;
        }

        public T packageName(@NotNull final String packageName) {
            this.packageName = packageName;
            return getThis();
        }

        public T running(final boolean isRunning) {
            this.isRunningFlag = isRunning;
            return getThis();
        }

        public T enabled(final boolean launchEnabled) {
            this.isLaunchEnabledFlag = launchEnabled;
            return getThis();
        }

        public T uninstallationEnabled(final boolean uninstallationEnabled) {
            this.isUninstallationEnabled = uninstallationEnabled;
            return getThis();
        }

        /**
         * Always creates a base ApplicationInfo, so a subclass builder needs its own build method
         * to produce a subclass.
         */
        public ApplicationInfo build() {
            return new ApplicationInfo(this);
        }

        private T getThis() {
            return (T) this;
        }
    }
}
