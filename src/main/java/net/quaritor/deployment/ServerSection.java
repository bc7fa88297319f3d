/*
 * Names the two settings sections that hold primary and backup servers; each server read from a
 * section gets that section's backup flag.
 */
package net.quaritor.deployment;

public enum ServerSection {
    PRIMARY("Connection", false),
    BACKUP("ConnBak", true);

    private final String sectionName;
    private final boolean backup;

    ServerSection(final String section, boolean backup) {
        sectionName = section;
        this.backup = backup;
    }

    public String getName() {
        return sectionName;
    }

    public boolean isBackup() {
        return backup;
    }
}
