/*
 * Holds everything known about one package file and carries it between components as a Parcelable.
 * Server packages come through the full constructor, while fromPath builds a manual one that is
 * due at once. The state field moves between PendingInstall, PendingUninstall and NoAction through
 * the mark and clear methods, and a scheduled run of PackageInstallerService picks the handler
 * from it. getInstallTime turns the stored date into UTC milliseconds, and the due check and the
 * install schedule build on it. writeToParcel and CREATOR must keep exactly the same field order.
 */
package net.quaritor.mobicontrol.packager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.quaritor.mobicontrol.container.ContainerId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One package (.pcg file) the agent knows of: its row in the packages table, and the extra of the
 * intents that hand it to {@link PackageInstallerService}.
 */
public class PackageDescriptor implements Parcelable {

    /**
     * Type of a descriptor made from a file path by hand (installpackage), not sent by the server.
     */
    public static final String DEFAULT_DESCRIPTOR = "manual";
    /**
     * Default type for every descriptor not built by fromPath; the constructor takes no type, so
     * only fromPath and CREATOR change it.
     */
    static final String SERVER_DESCRIPTOR = "server";

    public static final Creator<PackageDescriptor> CREATOR = new Creator<PackageDescriptor>() {
        @Override
        public PackageDescriptor createFromParcel(final Parcel in) {
            // Reads the fields in the order writeToParcel wrote them; Java evaluates the arguments
            // left to right, so each read lands in its parameter. The Longs go through readValue
            // because writeValue keeps a null, and the booleans come back from 1 or 0 ints.
            final PackageDescriptor descriptor = new PackageDescriptor(
                    (Long) in.readValue(Long.class.getClassLoader()), in.readString(),
                    PackageAction.fromCommandString(in.readString()), in.readString(), in.readString(),
                    (Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readInt(), in.readInt(),
                    in.readInt() != 0, in.readInt() != 0, in.readInt(), ManifestReader.fromJson(in.readString()),
                    in.readString(), in.readInt() != 0, in.readString());
            // The type is not a constructor parameter, so it is read last and set afterwards,
            // matching the last write.
            descriptor.descriptorType = in.readString();
            return descriptor;
        }

        @Override
        public PackageDescriptor[] newArray(final int size) {
            return new PackageDescriptor[size];
        }
    };

    /**
     * Null for a descriptor from fromPath; setId assigns it later.
     */
    private Long id;
    private final String name;
    private PackageAction state;
    private String version;
    private final String packageVersion;
    private final Long installDate;
    private final String packageId;
    /**
     * Holds a ResultCode protocol code; isInstalled compares it with OK's code.
     */
    private int status;
    /**
     * Nonzero means installDate is already UTC; 0 makes getInstallTime convert it from local time.
     */
    private final int useUtc;
    private final boolean noUninstall;
    private boolean backup;
    private final int installOrder;
    private final List<ManifestReader> dependencies;
    private final String filePath;
    private boolean contentDownloaded;
    private final String containerId;
    private String descriptorType = SERVER_DESCRIPTOR;
    private boolean deleted;

    public PackageDescriptor(@Nullable final Long id, @NotNull final String name, @NotNull final PackageAction state,
                             @Nullable final String version, @Nullable final String packageVersion,
                             @Nullable final Long installDate, @Nullable final String packageId, final int status,
                             final int useUtc, final boolean noUninstall, final boolean backup, final int installOrder,
                             @NotNull final List<ManifestReader> dependencies, @Nullable final String filePath,
                             final boolean contentDownloaded, @Nullable final String containerId) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.version = version;
        this.packageVersion = packageVersion;
        this.installDate = installDate;
        this.packageId = packageId;
        this.status = status;
        this.useUtc = useUtc;
        this.noUninstall = noUninstall;
        this.backup = backup;
        this.installOrder = installOrder;
        // Copies the list, so later changes to the caller's list do not reach the descriptor.
        this.dependencies = new ArrayList<>(dependencies);
        this.filePath = filePath;
        this.contentDownloaded = contentDownloaded;
        // A null container becomes ContainerId.EMPTY_ID, so containerId is never null and both
        // getContainer and the parcel always get a value.
        this.containerId = containerId == null ? ContainerId.EMPTY_ID : containerId;
    }

    /**
     * Descriptor of a package file given by path (manual installation): pending install, due now.
     */
    @NotNull
    public static PackageDescriptor fromPath(@NotNull final String path) {
        // The name is the last path segment, and the install date is 0 with the UTC flag 1, so
        // getInstallTime returns 0 and isInstallTimeReached holds for any current time of 0 or
        // more. The status starts at DEFFERED's code and the content counts as downloaded.
        final PackageDescriptor descriptor = new PackageDescriptor(null, new File(path).getName(), PackageAction.PendingInstall,
                null, null, 0L, null, ResultCode.DEFFERED.getProtocolErrorCode(), 1, false, false, 0,
                new ArrayList<ManifestReader>(), path, true, null);
        descriptor.descriptorType = DEFAULT_DESCRIPTOR;
        return descriptor;
    }

    @Nullable
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * The package file name, the key of the packages table.
     */
    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getPackageName() {
        return name;
    }

    @NotNull
    public String getFileName() {
        // Example: a file path of /sdcard/a.pcg gives a.pcg; with no path the package name stands
        // in.
        return filePath == null ? name : new File(filePath).getName();
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @NotNull
    public PackageAction getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public Long getInstallDate() {
        return installDate;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getUseUtc() {
        return useUtc;
    }

    public boolean isNoUninstall() {
        return noUninstall;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(final boolean backup) {
        this.backup = backup;
    }

    public int getInstallOrder() {
        return installOrder;
    }

    @NotNull
    public List<ManifestReader> getDependencies() {
        return dependencies;
    }

    public boolean isContentDownloaded() {
        return contentDownloaded;
    }

    /**
     * A pending package's content is still to come; saving it with false makes it installable.
     */
    public void setPending(final boolean pending) {
        this.contentDownloaded = !pending;
    }

    @NotNull
    public ContainerId getContainer() {
        // Built from the stored string on each call.
        return ContainerId.of(containerId);
    }

    public String getDescriptorType() {
        return descriptorType;
    }

    public void setDeleted(final boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Installed means it was installed successfully and not removed since.
     */
    public boolean isInstalled() {
        // Example: a status of 4 (DEFFERED) gives false, and 0 gives true.
        return status == ResultCode.OK.getProtocolErrorCode();
    }

    /**
     * The install time in UTC milliseconds; a time without the UTC flag is local wall-clock time.
     */
    public long getInstallTime() {
        // A missing date counts as 0.
        final long time = installDate == null ? 0L : installDate;
        // Local time becomes UTC by subtracting the default zone's offset at that time: two hours
        // ahead is 7,200,000 ms, so a stored local 12:00 gives 10:00 UTC.
        return useUtc != 0 ? time : time - TimeZone.getDefault().getOffset(time);
    }

    public boolean isInstallTimeReached(final long currentTimeMillis) {
        // Due when the install time is not after the given time; equal times count as reached.
        return getInstallTime() <= currentTimeMillis;
    }

    @NotNull
    public ScanWorker getInstallSchedule() {
        // Uses the converted UTC time, not the raw installDate.
        return new ScanWorker(name, getInstallTime());
    }

    public void markProcessed() {
        // NoAction matches neither branch of the scheduled pending loop in
        // PackageInstallerService, so that loop skips the package.
        state = PackageAction.NoAction;
    }

    public void markScheduled() {
        // Sets the same state as resetInstallState; a scheduled run hands PendingInstall packages
        // to the installer.
        state = PackageAction.PendingInstall;
    }

    public void resetInstallState() {
        state = PackageAction.PendingInstall;
    }

    public void clearInstalled() {
        // PendingUninstall sends the package to the uninstaller on the next scheduled run.
        state = PackageAction.PendingUninstall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The write order here is the read order in CREATOR; a field added to one side must go in
        // at the same place on the other.
        out.writeValue(id);
        out.writeString(name);
        // The state travels as its command string and is rebuilt with
        // PackageAction.fromCommandString.
        out.writeString(state.getCommand());
        out.writeString(version);
        out.writeString(packageVersion);
        out.writeValue(installDate);
        out.writeString(packageId);
        out.writeInt(status);
        out.writeInt(useUtc);
        // Booleans are written as 1 or 0 ints.
        out.writeInt(noUninstall ? 1 : 0);
        out.writeInt(backup ? 1 : 0);
        out.writeInt(installOrder);
        // The dependencies go as one JSON string and come back through ManifestReader.fromJson.
        out.writeString(ManifestReader.toJson(dependencies));
        out.writeString(filePath);
        out.writeInt(contentDownloaded ? 1 : 0);
        out.writeString(containerId);
        out.writeString(descriptorType);
    }

    @Override
    public String toString() {
        return "PackageDescriptor{id=" + id + ", name='" + name + "', state=" + state + ", version='" + version
                + "', status=" + status + ", container='" + containerId + "', deleted=" + deleted + '}';
    }
}
