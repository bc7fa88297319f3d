/*
 * Holds one immutable set of antivirus settings: which monitoring is on, what to do with infected
 * applications and files, which applications and files to ignore, and where quarantine should
 * live. AntivirusConfigStorage builds it from stored settings, and AntivirusManager reads it to
 * configure the engine. empty() gives an all-off value. Whitelists come back as read-only views,
 * and isQuarantineLocationChanged compares the configured quarantine path with the one the engine
 * uses now.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.Preconditions;

public class AntivirusConfig {

    /**
     * In AntivirusManager, application monitoring switches both the install and execution shields,
     * while file monitoring switches only the file system shield.
     */
    private final boolean applicationsMonitoringEnabled;
    private final boolean filesMonitoringEnabled;

    private final boolean quarantineInfectedApplication;
    private final boolean quarantineInfectedFile;

    private final boolean deleteInfectedApplication;
    private final boolean deleteInfectedFile;

    private final List<MalwareApplication> applicationsWhitelist;
    private final List<MalwareFile> filesWhitelist;

    /**
     * Null means no location is configured, and hasQuarantineLocation and
     * isQuarantineLocationChanged then leave the current quarantine path alone.
     */
    private final String quarantineLocation;

    public AntivirusConfig(boolean applicationsMonitoringEnabled, boolean filesMonitoringEnabled,
                           boolean quarantineInfectedApplication, boolean quarantineInfectedFile,
                           boolean deleteInfectedApplication, boolean deleteInfectedFile,
                           List<MalwareApplication> applicationsWhitelist, List<MalwareFile> filesWhitelist,
                           String quarantineLocation
    ) {
        this.applicationsMonitoringEnabled = applicationsMonitoringEnabled;
        this.filesMonitoringEnabled = filesMonitoringEnabled;

        this.quarantineInfectedApplication = quarantineInfectedApplication;
        this.quarantineInfectedFile = quarantineInfectedFile;

        this.deleteInfectedApplication = deleteInfectedApplication;
        this.deleteInfectedFile = deleteInfectedFile;

        // Only the two lists are required, and quarantineLocation may be null. The lists are kept
        // by reference, not copied.
        Preconditions.checkNotNull(applicationsWhitelist, "applicationsWhitelist parameter can't be null.");
        Preconditions.checkNotNull(filesWhitelist, "filesWhitelist parameter can't be null.");

        this.applicationsWhitelist = applicationsWhitelist;
        this.filesWhitelist = filesWhitelist;

        this.quarantineLocation = quarantineLocation;
    }

    public static AntivirusConfig empty() {
        // Every flag is off, the whitelists are empty and the location is null. So
        // hasQuarantineLocation is false and isQuarantineLocationChanged returns false for any
        // active path.
        return new AntivirusConfig(false, false, false, false, false, false, new ArrayList<MalwareApplication>(), new ArrayList<MalwareFile>(), null);
    }

    public boolean isApplicationsMonitoringEnabled() {
        return applicationsMonitoringEnabled;
    }

    public boolean isFilesMonitoringEnabled() {
        return filesMonitoringEnabled;
    }

    public boolean isQuarantineInfectedApplication() {
        return quarantineInfectedApplication;
    }

    public boolean isQuarantineInfectedFile() {
        return quarantineInfectedFile;
    }

    public boolean isDeleteInfectedApplication() {
        return deleteInfectedApplication;
    }

    public boolean isDeleteInfectedFile() {
        return deleteInfectedFile;
    }

    public List<MalwareApplication> getApplicationsWhitelist() {
        // Returns a read-only view over the stored list rather than a copy, so a later change to
        // the list given to the constructor still shows through.
        return Collections.unmodifiableList(applicationsWhitelist);
    }

    public List<MalwareFile> getFilesWhitelist() {
        return Collections.unmodifiableList(filesWhitelist);
    }

    public boolean hasQuarantineLocation() {
        return quarantineLocation != null;
    }

    /**
     * Example: configured '/sdcard/q' against active '/sdcard/q' gives false, and against
     * '/data/q' gives true. With no configured location the result is false whatever the active
     * path is. A null active path is rejected before any comparison.
     */
    public boolean isQuarantineLocationChanged(String activeQuarantineLocation) {
        Preconditions.checkNotNull(activeQuarantineLocation, "activeQuarantineLocation parameter can't be null.");
        return hasQuarantineLocation() && !isLocationEqual(activeQuarantineLocation);
    }

    public String getQuarantineLocation() {
        return quarantineLocation;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AntivirusConfig");
        stringBuilder.append("{applicationsMonitoringEnabled=").append(applicationsMonitoringEnabled);
        stringBuilder.append(", filesMonitoringEnabled=").append(filesMonitoringEnabled);
        stringBuilder.append(", quarantineInfectedApplication=").append(quarantineInfectedApplication);
        stringBuilder.append(", quarantineInfectedFile=").append(quarantineInfectedFile);
        stringBuilder.append(", deleteInfectedApplication=").append(deleteInfectedApplication);
        stringBuilder.append(", deleteInfectedFile=").append(deleteInfectedFile);
        stringBuilder.append(", applicationsWhitelist=").append(applicationsWhitelist);
        stringBuilder.append(", filesWhitelist=").append(filesWhitelist);
        stringBuilder.append(", quarantineLocation='").append(quarantineLocation).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Compares the two paths as java.io.File pathnames without resolving them on disk, so two
     * spellings of one directory count as different. It runs only after hasQuarantineLocation has
     * confirmed quarantineLocation is non-null.
     */
    private boolean isLocationEqual(String activeQuarantineLocation) {
        return new File(activeQuarantineLocation).equals(new File(quarantineLocation));
    }
}
